/*
 * Binds four views of ChannelsFragment through ButterKnife. inject looks up each id in source and
 * casts the view to the field's type, and reset sets the same fields back to null so the fragment
 * stops holding the views.
 */
package com.rt.mobile.english.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;
import com.rt.mobile.english.ui.widget.LoadingView;
import com.rt.mobile.english.ui.widget.SlidingTabLayout;

public class ChannelsFragment$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final ChannelsFragment target, Object source) {
		View view;
		// findRequiredView fails when the id is absent from source, and the quoted text names the
		// field in that failure.
		view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
		target.loadingView = (LoadingView) view;

		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = (Toolbar) view;

		view = finder.findRequiredView(source, R.id.toolbar_and_tabs, "field 'toolbar_and_tabs'");
		target.toolbar_and_tabs = view;

		view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'slidingTabLayout'");
		target.slidingTabLayout = (SlidingTabLayout) view;
	}

	public static void reset(ChannelsFragment target) {
		target.loadingView = null;
		target.toolbar = null;
		target.toolbar_and_tabs = null;
		target.slidingTabLayout = null;
	}
}
