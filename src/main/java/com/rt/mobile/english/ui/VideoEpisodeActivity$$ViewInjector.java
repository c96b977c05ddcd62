/*
 * Binds the toolbar, app bar and pager of VideoEpisodeActivity by id, casting each to its field
 * type; reset nulls them. With an Activity as source the ids are looked up in its content view, so
 * setContentView must come first.
 */
package com.rt.mobile.english.ui;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;

public class VideoEpisodeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VideoEpisodeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.toolbar_and_tabs, "field 'toolbar_and_tabs'");
    target.toolbar_and_tabs = (AppBarLayout) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
  }

  public static void reset(VideoEpisodeActivity target) {
    target.toolbar = null;
    target.toolbar_and_tabs = null;
    target.viewPager = null;
  }
}
