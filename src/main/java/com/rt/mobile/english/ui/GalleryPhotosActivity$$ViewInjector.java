/*
 * Binds the activity's toolbar, its loading view and the container frame that holds the photo
 * pager, and nulls all three in reset.
 */
package com.rt.mobile.english.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;
import com.rt.mobile.english.ui.widget.LoadingView;

// Generated code from Butter Knife. Do not modify!
public class GalleryPhotosActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rt.mobile.english.ui.GalleryPhotosActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    // The loading view field is bound from the id article_loading_view; the lookup is required, so
    // the activity layout must contain it.
    view = finder.findRequiredView(source, R.id.article_loading_view, "field 'loadingView'");
    target.loadingView = (LoadingView) view;
    view = finder.findRequiredView(source, R.id.container, "field 'contents'");
    target.contents = (FrameLayout) view;
  }

  public static void reset(com.rt.mobile.english.ui.GalleryPhotosActivity target) {
    target.toolbar = null;
    target.loadingView = null;
    target.contents = null;
  }
}
