/*
 * Binds the five view fields of ShowsRecyclerViewFragment to views found by id in an inflated
 * layout, casting each to its field type. inject must run after the layout exists; reset nulls the
 * same fields so the fragment stops holding views it no longer shows.
 */
package com.rt.mobile.english.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;
import com.rt.mobile.english.ui.widget.LoadingView;

public class ShowsRecyclerViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShowsRecyclerViewFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the string names the field in that error,
    // so each of these ids must be present in the layout.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = (LoadingView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.toolbar_and_tabs, "field 'toolbar_and_tabs'");
    // No cast here because the field is declared as a plain View.
    target.toolbar_and_tabs = view;
  }

  public static void reset(ShowsRecyclerViewFragment target) {
    target.recyclerView = null;
    target.loadingView = null;
    target.swipeRefreshLayout = null;
    target.toolbar = null;
    target.toolbar_and_tabs = null;
  }
}
