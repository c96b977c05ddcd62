/*
 * Binds the toolbar, the toolbar-and-tabs container, the loading view and the pager of
 * ShowEpisodeActivity to its fields by resource id, and clears them in reset. Each lookup uses
 * findRequiredView with a field description for its error when the id is missing.
 */
package com.rt.mobile.english.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;
import com.rt.mobile.english.ui.widget.LoadingView;

public class ShowEpisodeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShowEpisodeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.toolbar_and_tabs, "field 'toolbar_and_tabs'");
    // Kept as a plain View with no cast, since the field is declared as View.
    target.toolbar_and_tabs = view;
    view = finder.findRequiredView(source, R.id.episode_loading_view, "field 'loadingView'");
    target.loadingView = (LoadingView) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
  }

  /**
   * Nulls the same four fields that inject set.
   */
  public static void reset(ShowEpisodeActivity target) {
    target.toolbar = null;
    target.toolbar_and_tabs = null;
    target.loadingView = null;
    target.viewPager = null;
  }
}
