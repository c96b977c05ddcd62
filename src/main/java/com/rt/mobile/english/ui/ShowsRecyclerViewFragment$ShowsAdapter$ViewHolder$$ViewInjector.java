/*
 * Looks up the card's image view by id in a row view and stores it in a ShowsAdapter.ViewHolder;
 * reset drops that reference.
 */
package com.rt.mobile.english.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;

public class ShowsRecyclerViewFragment$ShowsAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShowsRecyclerViewFragment.ShowsAdapter.ViewHolder target, Object source) {
    View view;
    // Fails if the inflated card layout lacks this id.
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = (ImageView) view;
  }

  public static void reset(ShowsRecyclerViewFragment.ShowsAdapter.ViewHolder target) {
    target.imageView = null;
  }
}
