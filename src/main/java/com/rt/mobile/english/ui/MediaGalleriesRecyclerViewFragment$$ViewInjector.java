/*
 * Looks up the fragment's recycler view, loading view, swipe refresh layout and toolbar by id in
 * source through the finder, and stores each in the matching fragment field, cast to that field's
 * type; reset sets all four back to null. ButterKnife.inject(this, rootView) in onCreateView runs
 * inject, so these fields can be used only after that call.
 */
package com.rt.mobile.english.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;
import com.rt.mobile.english.ui.widget.LoadingView;

/**
 * Binds and resets the views of {@link MediaGalleriesRecyclerViewFragment}.
 */
@SuppressWarnings("rawtypes")
public class MediaGalleriesRecyclerViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rt.mobile.english.ui.MediaGalleriesRecyclerViewFragment target, Object source) {
    // Content view
    View view;
    // Because the view is required, a layout without this id raises an error that names the quoted
    // field instead of leaving it null.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = (LoadingView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  public static void reset(com.rt.mobile.english.ui.MediaGalleriesRecyclerViewFragment target) {
    target.recyclerView = null;
    target.loadingView = null;
    target.swipeRefreshLayout = null;
    target.toolbar = null;
  }
}
