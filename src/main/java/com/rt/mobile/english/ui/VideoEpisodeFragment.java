/*
 * Shows one video episode (image, title, time and HTML summary) decoded with Gson from a JSON
 * string in the fragment arguments, with a share menu item and a play button. Play opens a
 * full-screen player when the episode has a direct URL, else the YouTube standalone player when it
 * has a YouTube id. Gson and Picasso are injected in onAttach, before the view is built.
 */
package com.rt.mobile.english.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.gson.Gson;
import com.rt.mobile.english.DeveloperKey;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.videos.VideoEpisode;
import com.squareup.picasso.Picasso;

import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;

import java.text.DateFormat;

import javax.inject.Inject;

@SuppressLint("ValidFragment")
public class VideoEpisodeFragment extends Fragment {

	DateFormat dateTimeFormatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
	/**
	 * Argument key for one episode's JSON; it holds the same text as the activity's list key.
	 */
	public static final String ARGUMENT_EPISOD = "episodes_string";

	private String videoString;

	@InjectView(R.id.image)
	ImageView networkImageView;

	@InjectView(R.id.title)
	TextView titleTextView;

	@InjectView(R.id.date)
	TextView dateTextView;

	@InjectView(R.id.summary)
	TextView summaryTextView;

	@Inject
	Picasso picasso;

	@Inject
	Gson gson;

	VideoEpisode videoEpisode;

	private Menu mMenu;
	private Toolbar toolbar;
	private View toolbar_and_tabs;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		RTApp app = RTApp.get(activity);
		app.inject(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		videoEpisode = gson.fromJson(videoString, VideoEpisode.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video, container, false);

		ButterKnife.inject(this, view);

		// The arguments must carry a JSON episode under this key; the views below all read from
		// this parse.
		videoString = getArguments().
				getString(ARGUMENT_EPISOD);

		videoEpisode = gson.fromJson(videoString, VideoEpisode.class);


		picasso.load(videoEpisode.getImage()).
				placeholder(R.drawable.placeholder).
				error(R.drawable.placeholder).
				fit().
				centerInside().
				into(networkImageView);

		titleTextView.setText(videoEpisode.getTitle());
		dateTextView.setText(Utils.getStringTime(videoEpisode.getTime()));

		// The summary is HTML, so Html.fromHtml turns its tags into styled text.
		summaryTextView.setText(Html.fromHtml(videoEpisode.getSummary()));


		// Makes the fragment contribute its share item to the options menu.
		setHasOptionsMenu(true);

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops items added by the activity or other fragments, so only share
		// shows; onPrepareOptionsMenu repeats this before each display.
		menu.clear();
		menu.add(1, R.id.share, Menu.NONE, "share").setIcon(R.drawable.ic_share_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		mMenu = menu;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		menu.add(1, R.id.share, Menu.NONE, "share").setIcon(R.drawable.ic_share_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		// Share hands the episode's title and URL to the shared helper; other items fall through
		// to the default handling.
		if (item.getItemId() == R.id.share) {
			Utils.getInstance().share(getActivity(), videoEpisode.getTitle(), videoEpisode.getURL());
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	public Menu getMenu() {
		return mMenu;
	}

	@OnClick (R.id.play_button)
	public void onPlayButtonClick() {

		// A direct URL wins over a YouTube id; with neither set, or no episode parsed, the tap
		// does nothing.
		if (videoEpisode != null) {
			if (videoEpisode.getVideo().getUrl() != null) {
				JCFullScreenActivity.toActivity(getActivity(), videoEpisode.getVideo().getUrl(), videoEpisode.getTitle());
			} else if (videoEpisode.getVideo().getYoutubeId() != null) {
				Intent intent = YouTubeStandalonePlayer.createVideoIntent(
						getActivity(), DeveloperKey.DEVELOPER_KEY, videoEpisode.getVideo().getYoutubeId(), 0, true, false);
				startActivityForResult(intent, 0);
			}
		}
	}
}
