/*
 * Binds the title TextView and image ImageView of one episode card onto a ViewHolder, throwing if
 * either id is missing from the card. reset nulls both fields again.
 */
package com.rt.mobile.english.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;

public class VideoEpisodesRecyclerViewFragment$VideosAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rt.mobile.english.ui.VideoEpisodesRecyclerViewFragment.VideosAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'textView'");
    target.textView = (TextView) view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = (ImageView) view;
  }

  public static void reset(com.rt.mobile.english.ui.VideoEpisodesRecyclerViewFragment.VideosAdapter.ViewHolder target) {
    target.textView = null;
    target.imageView = null;
  }
}
