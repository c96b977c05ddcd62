/*
 * ButterKnife view binder for MediaFragment. inject looks up the tab strip, pager, toolbar and
 * loading view by id in the source and casts each into the matching fragment field. reset sets the
 * same four fields back to null.
 */
package com.rt.mobile.english.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;
import com.rt.mobile.english.ui.widget.LoadingView;
import com.rt.mobile.english.ui.widget.SlidingTabLayout;

public class MediaFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MediaFragment target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is missing from the source.
    // Every one of the four ids must therefore be present in the inflated layout.
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'slidingTabLayout'");
    target.slidingTabLayout = (SlidingTabLayout) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = (LoadingView) view;
  }

  public static void reset(MediaFragment target) {
    target.slidingTabLayout = null;
    target.viewPager = null;
    target.toolbar = null;
    target.loadingView = null;
  }
}
