/*
 * Binds the fragment's five view fields by resource id from a view hierarchy, and reset clears
 * them again. Each lookup is required, so a layout without one of these ids fails at inject time
 * rather than leaving a null field.
 */
package com.rt.mobile.english.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;

public class ShowEpisodesRecyclerViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rt.mobile.english.ui.ShowEpisodesRecyclerViewFragment target, Object source) {
    View view;
    // The quoted description names the field in the error raised when the id is absent. The cast
    // on the next line fails if the view has a different type.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = (com.rt.mobile.english.ui.widget.LoadingView) view;
    view = finder.findRequiredView(source, R.id.no_episodes, "field 'noEpisodes'");
    target.noEpisodes = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
  }

  /**
   * Drops the five view references so the fragment stops holding views from a hierarchy it no
   * longer shows.
   */
  public static void reset(com.rt.mobile.english.ui.ShowEpisodesRecyclerViewFragment target) {
    target.recyclerView = null;
    target.loadingView = null;
    target.noEpisodes = null;
    target.swipeRefreshLayout = null;
    target.toolbar = null;
  }
}
