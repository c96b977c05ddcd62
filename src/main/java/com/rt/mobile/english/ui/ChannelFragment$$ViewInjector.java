/*
 * Binds the nine view fields of ChannelFragment from an inflated layout and clears them again.
 * inject looks up each id through the ButterKnife Finder, which throws when a required view is
 * missing, then casts the view to the field's type. reset sets the same fields to null.
 * ChannelFragment.onCreateView reaches inject through ButterKnife.inject.
 */
package com.rt.mobile.english.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;
import com.rt.mobile.english.ui.widget.SurfaceViewCustom;

public class ChannelFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChannelFragment target, Object source) {
    View view;
    // The quoted text only names the field in the error raised when the id is absent; a view of
    // another class makes the cast throw ClassCastException.
    view = finder.findRequiredView(source, R.id.video, "field 'liveVideo'");
    target.liveVideo = (SurfaceViewCustom) view;
    view = finder.findRequiredView(source, R.id.pause_icon, "field 'pauseIcon'");
    target.pauseIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.video_icon, "field 'videoIcon'");
    target.videoIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'pb'");
    target.pb = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.root_frame, "field 'Root_Frame'");
    target.Root_Frame = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.list_item, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.video_frame, "field 'videoFrame'");
    target.videoFrame = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.no_schedule, "field 'noSchedule'");
    target.noSchedule = (TextView) view;
    view = finder.findRequiredView(source, R.id.live_placeholder, "field 'livePlaceHolder'");
    target.livePlaceHolder = (ImageView) view;
  }

  /**
   * After this the fragment holds no views, and any view access must wait for the next inject.
   */
  public static void reset(ChannelFragment target) {
    target.liveVideo = null;
    target.pauseIcon = null;
    target.videoIcon = null;
    target.pb = null;
    target.Root_Frame = null;
    target.listView = null;
    target.videoFrame = null;
    target.noSchedule = null;
    target.livePlaceHolder = null;
  }
}
