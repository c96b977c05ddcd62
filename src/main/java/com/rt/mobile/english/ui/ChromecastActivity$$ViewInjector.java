/*
 * Binds the toolbar and play/pause button of ChromecastActivity through ButterKnife and fails if
 * either id is missing. reset clears both fields.
 */
package com.rt.mobile.english.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;

public class ChromecastActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final ChromecastActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = (Toolbar) view;

		view = finder.findRequiredView(source, R.id.play_pause_button, "field 'playPauseButton'");
		target.playPauseButton = (ImageView) view;
	}

	public static void reset(ChromecastActivity target) {
		target.toolbar = null;
		target.playPauseButton = null;
	}
}
