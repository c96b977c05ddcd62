/*
 * Binds the toolbar, the toolbar_and_tabs container and the loading view of EpisodesActivity's
 * layout into its fields. All three ids are required, and toolbar_and_tabs is kept as a plain View
 * without a cast. reset nulls all three.
 */
package com.rt.mobile.english.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;
import com.rt.mobile.english.ui.widget.LoadingView;

public class EpisodesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EpisodesActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.toolbar_and_tabs, "field 'toolbar_and_tabs'");
    target.toolbar_and_tabs = view;
    view = finder.findRequiredView(source, R.id.episode_loading_view, "field 'loadingView'");
    target.loadingView = (LoadingView) view;
  }

  public static void reset(EpisodesActivity target) {
    target.toolbar = null;
    target.toolbar_and_tabs = null;
    target.loadingView = null;
  }
}
