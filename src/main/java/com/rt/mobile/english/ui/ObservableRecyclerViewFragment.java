/*
 * Hides and shows a header view as a list scrolls, moving it vertically between 0, fully shown,
 * and minus the toolbar height, fully hidden. The list, header and toolbar must be handed over
 * through setRecyclerViewWithCallbacks before scroll events arrive. While dragging,
 * onScrollChanged moves the header in step with the scroll; when the touch ends,
 * onUpOrCancelMotionEvent snaps it open or closed by scroll direction.
 */
package com.rt.mobile.english.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class ObservableRecyclerViewFragment extends Fragment implements ObservableScrollViewCallbacks {
    private View toolbarAndTabs;
    private Toolbar toolbar;
    private RecyclerView recyclerView;

    //Scrollable
    private int mBaseTranslationY;

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setRecyclerViewWithCallbacks(
            RecyclerView recyclerView,
            View TaT,
            Toolbar T) {
        // Stores the views the other methods read; showToolbar then slides the header back to 0 if
        // it was moved.
        this.recyclerView = recyclerView;
        this.toolbarAndTabs = TaT;
        this.toolbar = T;
        showToolbar();
    }

    @Override
    public void onDownMotionEvent() {
        //not implemented
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Clearing the origin lets the next drag set a fresh one.
        mBaseTranslationY = 0;
        adjustToolbar(scrollState);
    }

    private void adjustToolbar(ScrollState scrollState) {
        if (recyclerView != null) {
            if (scrollState == ScrollState.DOWN){
                showToolbar();
            } else if (scrollState == ScrollState.UP) {
                hideToolbar();
            } else if (!toolbarIsShown() && !toolbarIsHidden()) {
                // Toolbar is moving but doesn't know which to move:
                // you can change this to hideToolbar()
                showToolbar();
            }
        }
    }

    private boolean toolbarIsShown() {
        return ViewHelper.getTranslationY(toolbarAndTabs) == 0;
    }

    boolean toolbarIsHidden() {
        // Exact float compare, so a header stopped part way counts as neither shown nor hidden.
        return ViewHelper.getTranslationY(toolbarAndTabs) == -toolbar.getHeight();
    }

    public void showToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(toolbarAndTabs);
        if (headerTranslationY != 0) {
            // Cancelling first stops a running hide before the 200 ms slide to 0 starts.
            ViewPropertyAnimator.animate(toolbarAndTabs).cancel();
            ViewPropertyAnimator.animate(toolbarAndTabs).translationY(0).setDuration(200).start();
        }
    }

    public void showToolbarNoAnimation() {
        float headerTranslationY = ViewHelper.getTranslationY(toolbarAndTabs);
        if (headerTranslationY != 0) {
            ViewPropertyAnimator.animate(toolbarAndTabs).cancel();
            // Places the header at y 0 in its parent at once, after stopping any animation.
            toolbarAndTabs.setY(0);
        }
    }

    private void hideToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(toolbarAndTabs);
        int toolbarHeight = toolbar.getHeight();
        if (headerTranslationY != -toolbarHeight) {
            ViewPropertyAnimator.animate(toolbarAndTabs).cancel();
            ViewPropertyAnimator.animate(toolbarAndTabs).translationY(-toolbarHeight).setDuration(200).start();
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (dragging) {
            int toolbarHeight = toolbar.getHeight();
            float currentHeaderTranslationY = ViewHelper.getTranslationY(toolbarAndTabs);
            // The origin is set only when the header is not fully hidden. Example: with a 56 px
            // toolbar and a drag starting at scrollY 100, scrollY 130 gives -30, 200 gives -100
            // clamped to -56, and back at 80 gives 20 clamped to 0.
            if (firstScroll) {
                if (-toolbarHeight < currentHeaderTranslationY) {
                    mBaseTranslationY = scrollY;
                }
            }
            float headerTranslationY = ScrollUtils
                    .getFloat(-(scrollY - mBaseTranslationY), -toolbarHeight, 0);
            ViewPropertyAnimator.animate(toolbarAndTabs).cancel();
            ViewHelper.setTranslationY(toolbarAndTabs, headerTranslationY);
        }
    }

}
