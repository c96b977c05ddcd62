/*
 * Binds a ViewHolder's title and image views by resource id from its item view, and reset clears
 * both. Both lookups are required, so an item layout missing either id fails at inject time.
 */
package com.rt.mobile.english.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;

public class ShowEpisodesRecyclerViewFragment$EpisodesAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rt.mobile.english.ui.ShowEpisodesRecyclerViewFragment.EpisodesAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'textView'");
    target.textView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = (android.widget.ImageView) view;
  }

  public static void reset(com.rt.mobile.english.ui.ShowEpisodesRecyclerViewFragment.EpisodesAdapter.ViewHolder target) {
    target.textView = null;
    target.imageView = null;
  }
}
