/*
 * Insets only the bottom of each row by the full list margin, read once in pixels at construction.
 */
package com.rt.mobile.english.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rt.mobile.english.R;

/**
 * Spacing for the list: rows span the width and are parted by the list's vertical margin.
 */
public class SpacingItemDecorationList extends RecyclerView.ItemDecoration {

    private final int verticalSpacing;

    public SpacingItemDecorationList(Context context) {
        verticalSpacing = context.getResources().getDimensionPixelSize(R.dimen.card_list_vertical_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // There is no top inset, so the first row starts at the top; with 12 px, each row, the
        // last included, gets 12 px below it.
        outRect.set(0, 0, 0, verticalSpacing);
    }
}
