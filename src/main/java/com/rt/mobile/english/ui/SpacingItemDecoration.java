/*
 * Insets every grid cell by half the grid margins on all four sides, reading the pixel sizes once
 * at construction.
 */
package com.rt.mobile.english.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rt.mobile.english.R;

/**
 * Spacing for the card grid: every card gets the grid margins on each side.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;
    private final int verticalSpacing;

    public SpacingItemDecoration(Context context) {
        horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.card_grid_horizontal_margin) / 2;
        verticalSpacing = context.getResources().getDimensionPixelSize(R.dimen.card_grid_vertical_margin) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Halves add up between neighbours: a 16 px margin gives 8 per side, so cards sit 16 apart
        // and 8 from the grid edge; an odd 15 px truncates to 7.
        outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
    }
}
