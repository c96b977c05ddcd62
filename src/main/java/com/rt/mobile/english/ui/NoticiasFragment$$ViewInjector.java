/*
 * Binds the views of a NoticiasFragment and later releases them. inject() looks up five views by
 * id in the given source and stores them in the fragment's fields. reset() clears those same five
 * fields so the fragment stops holding on to the view hierarchy.
 */
package com.rt.mobile.english.ui;

import android.support.v7.widget.Toolbar;
import android.support.v7.widget.RecyclerView;
import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;
import com.rt.mobile.english.ui.widget.LoadingView;

public class NoticiasFragment$$ViewInjector {
  /**
   * findRequiredView fails when an id is absent from the source, and the quoted field name is
   * included in that error. So the inflated layout must contain all five ids.
   */
  public static void inject(ButterKnife.Finder finder, final com.rt.mobile.english.ui.NoticiasFragment target, Object source) {
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.loadingView = (LoadingView) finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // This one is stored as a plain View with no cast, so the appBarLayout id can be any view
    // type.
    target.toolbar_and_tabs = finder.findRequiredView(source, R.id.appBarLayout, "field 'toolbar_and_tabs'");
  }

  /**
   * Nulls exactly the fields that inject() sets; any new binding added to inject() should also be
   * cleared here.
   */
  public static void reset(com.rt.mobile.english.ui.NoticiasFragment target) {
    target.recyclerView = null;
    target.loadingView = null;
    target.swipeRefreshLayout = null;
    target.toolbar = null;
    target.toolbar_and_tabs = null;
  }
}
