/*
 * Binds the views of an inflated episode layout to the fragment's fields by resource id and
 * connects the play button to the fragment's click handler. reset drops the view references again.
 * Each lookup uses findRequiredView, which throws if the id is missing, using the quoted field or
 * method text to name what was missing.
 */
package com.rt.mobile.english.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.rt.mobile.english.R;
import com.rt.mobile.english.ui.widget.LoadingView;

public class ShowEpisodeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rt.mobile.english.ui.ShowEpisodeFragment target, Object source) {
    View view;
    // source is the inflated root view passed by the fragment, so every id must exist in that
    // layout.
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.scrollable, "field 'scrollView'");
    target.scrollView = (ObservableScrollView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
    target.titleTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.date, "field 'dateTextView'");
    target.dateTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.image, "field 'networkImageView'");
    target.networkImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.summary, "field 'summaryTextView'");
    target.summaryTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = (LoadingView) view;
    view = finder.findRequiredView(source, R.id.linear_layout, "field 'linearLayout'");
    // This field is typed as a plain View, so no cast is needed.
    target.linearLayout = view;
    view = finder.findRequiredView(source, R.id.play_button, "method 'onPlayButtonClick'");
    // The debouncing listener ignores a second click that arrives while one is still being
    // dispatched, so a double tap does not start the player twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onPlayButtonClick();
        }
      });
  }

  /**
   * Only the fields are cleared, so the play button keeps its listener, which holds a reference to
   * the fragment.
   */
  public static void reset(com.rt.mobile.english.ui.ShowEpisodeFragment target) {
    target.swipeRefreshLayout = null;
    target.scrollView = null;
    target.titleTextView = null;
    target.dateTextView = null;
    target.networkImageView = null;
    target.summaryTextView = null;
    target.loadingView = null;
    target.linearLayout = null;
  }
}
