/*
 * Binds the toolbar view of BookmarkActivity from its layout into the toolbar field, and clears it
 * again.
 */
package com.rt.mobile.english.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;

public class BookmarkActivity$$ViewInjector {
  @SuppressWarnings("ResourceType")
  public static void inject(ButterKnife.Finder finder, final BookmarkActivity target, Object source) {
    View view;
    // Fails, naming the toolbar field, when the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  public static void reset(BookmarkActivity target) {
    target.toolbar = null;
  }
}
