/*
 * Binds the views of an inflated OpedgeFragment layout to the fragment's fields, and reset clears
 * them again. inject looks up each required view by id through the Finder and casts it to the
 * field's type. reset nulls the same five fields so the fragment stops holding the old view
 * hierarchy.
 */
package com.rt.mobile.english.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;
import com.rt.mobile.english.ui.widget.LoadingView;

public class OpedgeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rt.mobile.english.ui.OpedgeFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the quoted field
    // description names the field in that failure.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = (LoadingView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
    // The app bar is kept as a plain View with no cast, so any view type with this id is accepted.
    view = finder.findRequiredView(source, R.id.appBarLayout, "field 'toolbar_and_tabs'");
    target.toolbar_and_tabs = view;
  }

  public static void reset(com.rt.mobile.english.ui.OpedgeFragment target) {
    target.recyclerView = null;
    target.loadingView = null;
    target.swipeRefreshLayout = null;
    target.toolbar = null;
    target.toolbar_and_tabs = null;
  }
}
