/*
 * Binds the four text and image fields of VideoEpisodeFragment to views in its layout and wires
 * the play button to onPlayButtonClick. reset clears only those four fields; the click listener
 * stays on the button view.
 */
package com.rt.mobile.english.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rt.mobile.english.R;

public class VideoEpisodeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VideoEpisodeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
    target.titleTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.date, "field 'dateTextView'");
    target.dateTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.image, "field 'networkImageView'");
    target.networkImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.summary, "field 'summaryTextView'");
    target.summaryTextView = (TextView) view;
    // The play button is not stored in a field; it is looked up only to attach the listener, and
    // must still exist in the layout.
    view = finder.findRequiredView(source, R.id.play_button, "method 'onPlayButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPlayButtonClick();
        }
      });
  }

  public static void reset(VideoEpisodeFragment target) {
    target.titleTextView = null;
    target.dateTextView = null;
    target.networkImageView = null;
    target.summaryTextView = null;
  }
}
