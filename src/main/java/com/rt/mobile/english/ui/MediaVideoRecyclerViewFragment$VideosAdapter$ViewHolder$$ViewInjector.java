/*
 * Binds a video card's title text and image views from its layout into the adapter's holder,
 * requiring both ids to be present, and clears both fields in reset.
 */
package com.rt.mobile.english.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;

public class MediaVideoRecyclerViewFragment$VideosAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rt.mobile.english.ui.MediaVideoRecyclerViewFragment.VideosAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'textView'");
    target.textView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = (android.widget.ImageView) view;
  }

  /**
   * Nulling both fields drops the holder's view references.
   */
  public static void reset(com.rt.mobile.english.ui.MediaVideoRecyclerViewFragment.VideosAdapter.ViewHolder target) {
    target.textView = null;
    target.imageView = null;
  }
}
