/*
 * Binds the views of a ViralFragment layout to the fragment's five view fields, and clears them
 * again. inject looks up each id through the finder, which throws when a required view is absent,
 * then casts it to the field's type; reset sets the same five fields back to null.
 */
package com.rt.mobile.english.ui;

import android.support.v7.widget.Toolbar;
import android.support.v7.widget.RecyclerView;
import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;
import com.rt.mobile.english.ui.widget.LoadingView;

public class ViralFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ViralFragment target, Object source) {
        target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.loadingView = (LoadingView) finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        // No cast here, so the field stays a plain View; it is looked up under the appBarLayout
        // id.
        target.toolbar_and_tabs = finder.findRequiredView(source, R.id.appBarLayout, "field 'toolbar_and_tabs'");
    }

    public static void reset(ViralFragment target) {
        target.recyclerView = null;
        target.loadingView = null;
        target.swipeRefreshLayout = null;
        target.toolbar = null;
        target.toolbar_and_tabs = null;
    }
}
