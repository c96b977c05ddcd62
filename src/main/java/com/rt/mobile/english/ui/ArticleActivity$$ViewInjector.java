/*
 * Binds ArticleActivity's view fields to the views found by id in the given source, and clears
 * them again. inject must run after the layout is set, because findRequiredView throws, naming the
 * quoted field, when an id is absent. reset drops every reference so the views can be released.
 */
package com.rt.mobile.english.ui;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;
import com.rt.mobile.english.ui.widget.LoadingView;

public class ArticleActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ArticleActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.toolbar_and_tabs, "field 'toolbar_and_tabs'");
    target.toolbar_and_tabs = view;
    target.loadingView = (LoadingView) finder.findRequiredView(source, R.id.article_loading_view, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = (FloatingActionButton) view;
    // The three secondary buttons map fab1, fab2 and fab3 to share, bookmarks and change-size, in
    // that order.
    view = finder.findRequiredView(source, R.id.fab1, "field 'fabShare'");
    target.fabShare = (FloatingActionButton) view;
    view = finder.findRequiredView(source, R.id.fab2, "field 'fabBookmarks'");
    target.fabBookmarks = (FloatingActionButton) view;
    view = finder.findRequiredView(source, R.id.fab3, "field 'fabChangeSize'");
    target.fabChangeSize = (FloatingActionButton) view;
  }

  public static void reset(ArticleActivity target) {
    target.toolbar = null;
    target.toolbar_and_tabs = null;
    target.loadingView = null;
    target.fab = null;
    target.fabShare = null;
    target.fabBookmarks = null;
    target.fabChangeSize = null;
  }
}
