/*
 * Binds the required toolbar view into EditionActivity's toolbar field; reset clears it again.
 */
package com.rt.mobile.english.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;

public class EditionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
  }

  public static void reset(EditionActivity target) {
    target.toolbar = null;
  }
}
