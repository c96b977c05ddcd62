/*
 * Binds a gallery card's view holder to the card's title TextView and image ImageView, found by id
 * in source, and reset clears both fields. The adapter's ViewHolder triggers inject with its item
 * view from its constructor.
 */
package com.rt.mobile.english.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;

/**
 * Binds and resets the views of a gallery card view holder.
 */
@SuppressWarnings("rawtypes")
public class MediaGalleriesRecyclerViewFragment$GalleriesAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rt.mobile.english.ui.MediaGalleriesRecyclerViewFragment.GalleriesAdapter.ViewHolder target, Object source) {
    // Content view
    View view;
    // Both lookups are required, so a card layout missing either id fails with the quoted field
    // name.
    view = finder.findRequiredView(source, R.id.title, "field 'textView'");
    target.textView = (TextView) view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = (ImageView) view;
  }

  public static void reset(com.rt.mobile.english.ui.MediaGalleriesRecyclerViewFragment.GalleriesAdapter.ViewHolder target) {
    target.textView = null;
    target.imageView = null;
  }
}
