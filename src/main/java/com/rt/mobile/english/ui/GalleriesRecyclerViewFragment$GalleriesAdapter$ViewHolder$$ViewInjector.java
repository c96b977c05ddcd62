/*
 * Binds the title text and the image of one gallery card to the ViewHolder's fields by id, and
 * nulls them in reset; both lookups are required, so the card layout must hold both ids.
 */
package com.rt.mobile.english.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;

// Generated code from Butter Knife. Do not modify!
public class GalleriesRecyclerViewFragment$GalleriesAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rt.mobile.english.ui.GalleriesRecyclerViewFragment.GalleriesAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'textView'");
    target.textView = (TextView) view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = (ImageView) view;
  }

  public static void reset(com.rt.mobile.english.ui.GalleriesRecyclerViewFragment.GalleriesAdapter.ViewHolder target) {
    target.textView = null;
    target.imageView = null;
  }
}
