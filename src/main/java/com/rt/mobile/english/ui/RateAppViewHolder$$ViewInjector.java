/*
 * Binds the three views of the rate prompt to RateAppViewHolder fields by resource id, and clears
 * them again in reset. findRequiredView receives a field description to use in its error when an
 * id is missing from the source layout, and each result is cast to the field's widget type.
 */
package com.rt.mobile.english.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;

public class RateAppViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rt.mobile.english.ui.RateAppViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'textView'");
    target.textView = (TextView) view;
    view = finder.findRequiredView(source, R.id.no, "field 'noButton'");
    target.noButton = (Button) view;
    view = finder.findRequiredView(source, R.id.yes, "field 'yesButton'");
    target.yesButton = (Button) view;
  }

  /**
   * Nulls every field that inject set, so the holder stops pointing at those views.
   */
  public static void reset(com.rt.mobile.english.ui.RateAppViewHolder target) {
    target.textView = null;
    target.noButton = null;
    target.yesButton = null;
  }
}
