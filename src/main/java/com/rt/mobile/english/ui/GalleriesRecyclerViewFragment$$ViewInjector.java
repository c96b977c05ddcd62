/*
 * Binds the gallery list fragment's view fields to views in an inflated layout and clears them
 * again. inject looks each view up by id in the given source and casts it to its field's type, and
 * reset nulls the same five fields.
 */
package com.rt.mobile.english.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;
import com.rt.mobile.english.ui.widget.LoadingView;

// Generated code from Butter Knife. Do not modify!
public class GalleriesRecyclerViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rt.mobile.english.ui.GalleriesRecyclerViewFragment target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field when the id is absent, so every one
    // of these ids must exist in the layout passed to inject.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = (LoadingView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.toolbar_and_tabs, "field 'toolbar_and_tabs'");
    target.toolbar_and_tabs = view;
  }

  public static void reset(com.rt.mobile.english.ui.GalleriesRecyclerViewFragment target) {
    target.recyclerView = null;
    target.loadingView = null;
    target.swipeRefreshLayout = null;
    target.toolbar = null;
    target.toolbar_and_tabs = null;
  }
}
