/*
 * Binds the four views that ArticlesRecyclerViewFragment needs from an inflated layout into its
 * fields, casting each to the field's type, and clears them again.
 */
package com.rt.mobile.english.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;
import com.rt.mobile.english.ui.widget.LoadingView;

public class ArticlesRecyclerViewFragment$$ViewInjector {
  @SuppressWarnings("ResourceType")
  public static void inject(ButterKnife.Finder finder, final ArticlesRecyclerViewFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the layout, and uses the quoted field
    // description in that error.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = (LoadingView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar_rvf'");
    target.toolbar_rvf = (Toolbar) view;
  }

  /**
   * Drops the view references so the fragment no longer holds views it no longer shows.
   */
  public static void reset(ArticlesRecyclerViewFragment target) {
    target.recyclerView = null;
    target.loadingView = null;
    target.swipeRefreshLayout = null;
    target.toolbar_rvf = null;
  }
}
