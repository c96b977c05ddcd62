/*
 * Binds the fragment's view fields from an inflated layout and clears them again. inject looks up
 * each id in source through the finder, which requires every view to be present, and casts it to
 * the field's type; reset sets all five fields back to null so the fragment keeps no references to
 * a discarded view.
 */
package com.rt.mobile.english.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;

public class MediaVideoRecyclerViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rt.mobile.english.ui.MediaVideoRecyclerViewFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = (com.rt.mobile.english.ui.widget.LoadingView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
    // The header is kept as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.toolbar_and_tabs, "field 'toolbar_and_tabs'");
    target.toolbar_and_tabs = view;
  }

  public static void reset(com.rt.mobile.english.ui.MediaVideoRecyclerViewFragment target) {
    target.recyclerView = null;
    target.loadingView = null;
    target.swipeRefreshLayout = null;
    target.toolbar = null;
    target.toolbar_and_tabs = null;
  }
}
