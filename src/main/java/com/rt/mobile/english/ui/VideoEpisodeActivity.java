/*
 * Pages through a list of video episodes, each passed in as a string, opening at a chosen index;
 * both the list and the index come from intent extras under the two keys below. The toolbar's
 * navigation button and the home menu item both leave the screen, and the toolbar always shows the
 * videos section title.
 */
package com.rt.mobile.english.ui;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rt.mobile.english.R;
import com.rt.mobile.english.ui.adapter.VideoPagerAdapter;

import java.util.ArrayList;

public class VideoEpisodeActivity extends AppCompatActivity {

	public static final String ARGUMENT_INITIAL_POSITION = "initial_position";
	public static final String ARGUMENT_EPISODES = "episodes_string";


	@InjectView(R.id.toolbar)
	Toolbar toolbar;

	@InjectView(R.id.toolbar_and_tabs)
	AppBarLayout toolbar_and_tabs;

	@InjectView(R.id.pager)
	ViewPager viewPager;

	private ArrayList<String> videoStrings = new ArrayList<>();
	private int selectPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_episode);

		// Must follow setContentView, since the views are looked up in the content view.
		ButterKnife.inject(this);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});


		videoStrings = getIntent().getStringArrayListExtra(ARGUMENT_EPISODES);
		// Without this extra the pager opens at the first page, index 0.
		selectPosition = getIntent().getIntExtra(ARGUMENT_INITIAL_POSITION, 0);
		toolbar.setTitle(getString(R.string.drawer_section_videos));
		viewPager.setAdapter(new VideoPagerAdapter(getSupportFragmentManager(), videoStrings));
		viewPager.setCurrentItem(selectPosition);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;
		switch (item.getItemId()) {
			// Home finishes the activity outright; any other item goes to the default handling.
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}
}
