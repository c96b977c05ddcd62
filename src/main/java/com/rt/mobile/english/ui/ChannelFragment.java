/*
 * Shows one live channel: a video area that plays the channel's HLS stream, either on a local
 * MediaPlayer or through the cast session, and a schedule list loaded from ChannelsService.
 * newInstance stores the channel as JSON, and onViewCreated parses it into the stream URL and
 * title. Taps go through onClick to playVideo or stopPlaying, and each checks
 * chromeCast.applicationStarted to choose between cast and local playback. Local playback runs
 * playStream, then playUrl, then prepareAsync, then onPrepared, sharing mMediaPlayer, isCanceled
 * and the icon and progress-bar visibility. Orientation decides, through updateMetadata, whether
 * the schedule shows and how the video is sized, and timers hide the controls after a delay.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.comscore.analytics.comScore;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.gson.Gson;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.channels.Channel;
import com.rt.mobile.english.data.channels.ChannelsService;
import com.rt.mobile.english.data.channels.ScheduleItem;
import com.rt.mobile.english.service.DetectScreenOrientationService;
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.ui.widget.ChromeCast;
import com.rt.mobile.english.ui.widget.SurfaceViewCustom;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own click listener, its own Retrofit callback for the schedule request, and its own
 * surface callback; the surface and video-size callbacks only log or do nothing.
 */
public class ChannelFragment extends Fragment implements View.OnClickListener,
		MediaPlayer.OnVideoSizeChangedListener,
		Callback<Message<List<ScheduleItem>>>, SurfaceHolder.Callback {
	/**
	 * The current local player: replaced by each playStream, reassigned by the info listener to
	 * whichever player reported, and set to null when a scroll finds nothing playing.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Shared by both hide timers, so starting one cancels the other.
	 */
	private Timer timer;
	private ChannelsFragment channelsFragment;
	public boolean isBuffering;
	/**
	 * Set by stopPlayingOnScroll when it interrupts a start that is still loading, and cleared by
	 * onClick before each local play; playUrl and its posted runnable check it.
	 */
	private boolean isCanceled;

	/**
	 * playVideo chooses local or cast by chromeCast.applicationStarted as it stands at this call;
	 * hidePause then fades the pause icon and brings back the play icon.
	 */
	public void onChromecastDisconnect() {
		playVideo();
		hidePause();
	}

	/**
	 * Starts or resumes through playVideo, then forces the pause icon visible and the play icon
	 * gone.
	 */
	public void onChromecastConnected() {
		playVideo();
		pauseIcon.setVisibility(View.VISIBLE);
		videoIcon.setVisibility(View.GONE);
		showPause();
	}

	/**
	 * Builds a fresh MediaPlayer on the video surface for every start; the previous player is only
	 * reset, and an IllegalStateException from that reset is printed and ignored. The listeners
	 * are attached before playUrl posts the data source, so the prepared, completion and error
	 * callbacks all belong to this player.
	 */
	protected void playStream(Uri mediaUrl) {
		try {
			if (mMediaPlayer != null)
				mMediaPlayer.reset();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		mMediaPlayer = new MediaPlayer();
		mHolder = liveVideo.getHolder();
		mHolder.addCallback(this);
		try {
			mMediaPlayer.setDisplay(mHolder);

			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							pb.setVisibility(View.GONE);
						}
					});
			// Runs only after prepareAsync in playUrl; it hides the progress bar and placeholder
			// even for a stale player that it does not start.
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.d("MediaPlayer", "PLAYER READY");
					// A player that a scroll or a new start has since dropped stays silent.
					if (mp == mMediaPlayer) {
						mp.start();
					}
					isBuffering = false;
					pb.setVisibility(View.GONE);
					livePlaceHolder.setVisibility(View.GONE);
				}

			});
			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener.
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Utils.showToast(getActivity(), getString(R.string.network_error));
					stopPlaying();
					pb.setVisibility(View.GONE);
					return true;
				}
			});
		} catch (Exception e) {
			Log.e(Utils.getMethodName(), "Error preparing MediaPlayer", e);
			Utils.showToast(getActivity(), getString(R.string.network_error));
			stopPlaying();
			pb.setVisibility(View.GONE);
		}
		playUrl(mediaUrl);
	}

	/**
	 * Does nothing once a scroll has cancelled a pending start (isCanceled), also when it cancels
	 * after the post, or while a cast session runs. The player is reset again on the handler, so a
	 * data source is always set on a fresh player.
	 */
	private void playUrl(final Uri url) {
		if (!isCanceled) {
			if (!chromeCast.applicationStarted) {
				// A Handler bound to the calling thread's looper, so the data source is set in a
				// later message, after the current call returns.
				uiHandler = new Handler();
				uiHandler.post(new Runnable() {
					public void run() {
						// A scroll since posting has cancelled this start and dropped the player.
						if (isCanceled) {
							return;
						}
						mMediaPlayer.reset();
						try {
							mMediaPlayer
									.setOnInfoListener(onInfoToPlayStateListener);
							mMediaPlayer.setDataSource(getActivity(), url);
							// The stream opens off the UI thread and onPrepared starts it. A failure
							// here shows the network toast and stops playback instead; a failure
							// while opening reaches the error listener.
							mMediaPlayer.prepareAsync();
						} catch (Exception e) {
							Utils.showToast(getActivity(), getString(R.string.network_error));
							stopPlaying();
							Log.e(Utils.getMethodName(),
									"Error preparing MediaPlayer", e);
						}

					}
				});
			}
		}
	}

	@InjectView(R.id.video_icon)
	ImageView videoIcon;
	/**
	 * Replaced on every playUrl call.
	 */
	private Handler uiHandler;
	/**
	 * Delay in milliseconds before ToolbarHideTask or PauseHideTask runs.
	 */
	private static final int CONTROLS_HIDE_TIMEOUT = 2500;

	@InjectView(R.id.root_frame)
	LinearLayout Root_Frame;
	@InjectView(R.id.list_item)
	ListView listView;
	private View toolbarAndTabs;
	/**
	 * Set only by updateMetadata: true after the landscape layout and false after the portrait
	 * one.
	 */
	private boolean landscapeOrientation;
	SurfaceHolder mHolder;
	/**
	 * Set by hideToolbar and by hideControls in landscape, and cleared by showControls; onClick
	 * uses it to choose between showing the controls and stopping.
	 */
	private boolean toolbarIsHidden = false;
	private OnActionBarHideListener onActionBarHideListener;

	@InjectView(R.id.video_frame)
	FrameLayout videoFrame;
	@InjectView(R.id.progressBar)
	ProgressBar pb;
	@InjectView(R.id.no_schedule)
	TextView noSchedule;
	@InjectView(R.id.video)
	SurfaceViewCustom liveVideo;
	@Inject
	ChromeCast chromeCast;

	@InjectView(R.id.pause_icon)
	ImageView pauseIcon;
	@InjectView(R.id.live_placeholder)
	ImageView livePlaceHolder;
	@Inject
	Gson gson;
	@Inject
	ChannelsService channelsService;
	@Inject
	LocaleManager localeManager;
	@Inject
	DetectScreenOrientationService screenOrientationService;
	/**
	 * Lets the anonymous icon listeners forward to this fragment's onClick.
	 */
	private ChannelFragment channelFragment = this;
	/**
	 * Used for both local and cast playback; chosen in onViewCreated.
	 */
	private String channelHLSUrl;
	private String channelName;
	private static final String LIVE_EXTRA = "live_extra";

	/**
	 * The channel travels as a JSON string under LIVE_EXTRA, and onViewCreated parses it back with
	 * Gson, so the string must be a serialized Channel.
	 */
	public static ChannelFragment newInstance(String itemInString) {
		ChannelFragment fragment = new ChannelFragment();
		Bundle args = new Bundle();
		args.putString(LIVE_EXTRA, itemInString);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Injection runs here, before onCreateView, so the injected services exist before the view
		// callbacks use them. The fragment tagged "main" must already be added, because
		// onActivityCreated and the toolbar animations read it.
		RTApp.get(activity).inject(this);
		this.channelsFragment = ((ChannelsFragment) Utils
				.findFragmentByTag(
						getActivity().getSupportFragmentManager(),
						"main"));

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable final ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_live_channel,
				container, false);
		// Fills the @InjectView fields; they are null until this line.
		ButterKnife.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String liveExtra = null;
		if (getArguments() != null) {
			liveExtra = getArguments().getString(LIVE_EXTRA);
		}

		// Requires the LIVE_EXTRA argument set by newInstance.
		Channel item = gson.fromJson(liveExtra, Channel.class);
		channelName = item.getTitle();
		// Prefers the auto-quality HLS stream and falls back to the channel's own URL when there
		// is none.
		if (item.findAutoQualityStream("hls") != null) {
			channelHLSUrl = item.findAutoQualityStream("hls").getUrl();
		} else {
			channelHLSUrl = item.getUrl();
		}
		setLiveVideoOption();
		loadSchedule(item.getId());
		// The frame and both icons all lead to the same onClick toggle.
		videoFrame.setOnClickListener(this);
		videoIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				channelFragment.onClick(v);
			}
		});
		pauseIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				channelFragment.onClick(v);
			}
		});

	}

	/**
	 * These listeners sit on the SurfaceViewCustom itself, apart from those playStream puts on
	 * mMediaPlayer. Its prepared callback only attaches the info listener, and its error handler
	 * returns the icons to the play state.
	 */
	private void setLiveVideoOption() {
		liveVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setOnInfoListener(onInfoToPlayStateListener);
			}
		});
		liveVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Utils.showToast(getActivity(), getString(R.string.network_error));
				pb.setVisibility(View.GONE);
				pauseIcon.setVisibility(View.GONE);
				videoIcon.setVisibility(View.VISIBLE);
				return true;
			}
		});

	}

	/**
	 * An empty id skips the request and shows the no-schedule text; otherwise the reply arrives at
	 * success or failure on this fragment.
	 */
	private void loadSchedule(String channelId) {
		if ("".equals(channelId))
			noSchedule.setVisibility(View.VISIBLE);
		else {
			channelsService.listScheduleItems(channelId, this);
		}
	}

	/**
	 * Adopts whichever player reported as mMediaPlayer, so a player from the surface view also
	 * becomes the one that onClick and stopPlaying act on. Buffering events show or hide the
	 * progress bar. The first rendered frame hides the placeholder and controls and reapplies the
	 * layout for the current orientation. Other codes return false and are left unhandled.
	 */
	final MediaPlayer.OnInfoListener onInfoToPlayStateListener = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			mMediaPlayer = mp;
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				pb.setVisibility(View.VISIBLE);
				return true;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				pb.setVisibility(View.GONE);
				return true;
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				pb.setVisibility(View.GONE);
				livePlaceHolder.setVisibility(View.GONE);
				hideControls();
				if (landscapeOrientation)
					updateMetadata(false);
				else
					updateMetadata(true);

				return true;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Non-empty data fills the list through LiveScheduleAdapter, while null or empty data shows
	 * the no-schedule text; the layout is then reapplied from the current configuration.
	 */
	@Override
	public void success(Message<List<ScheduleItem>> scheduleMessage,
			Response response) {
		// The reply can arrive after the fragment has been detached, when it has no resources.
		if (getActivity() == null) {
			return;
		}
		if (scheduleMessage.getData() != null
				&& scheduleMessage.getData().size() > 0) {
			listView.setAdapter(new LiveScheduleAdapter(getActivity(),
					scheduleMessage.getData()));

		} else {
			noSchedule.setVisibility(View.VISIBLE);
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			updateMetadata(false);
		} else {
			updateMetadata(true);
		}

	}

	/**
	 * Any request error only shows the no-schedule text.
	 */
	@Override
	public void failure(RetrofitError error) {
		noSchedule.setVisibility(View.VISIBLE);
	}

	/**
	 * Applies the orientation layout once at start, with the same steps as onConfigurationChanged.
	 * Landscape goes fullscreen (immersive sticky from API 19, low profile on 16 to 18), lets the
	 * placeholder fill the screen and hides the schedule. Portrait clears fullscreen and shows the
	 * system bars.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before updateMetadata, which reads its height and sets its colour; a toolbar
		// left translated is first snapped back.
		toolbarAndTabs = this.channelsFragment.getToolBarAndTabs();
		if (ViewHelper.getTranslationY(toolbarAndTabs) != 0)
			showToolbarNoAnimation();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Resets system UI flags
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getActivity().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// Always allow to use full screen in immersive mode
			if ((Build.VERSION.SDK_INT >= 16)) {
				if (Build.VERSION.SDK_INT >= 19) {
					getActivity().getWindow()
							.getDecorView()
							.setSystemUiVisibility(
									View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
											| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
											| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				} else {
					getActivity().getWindow()
							.getDecorView()
							.setSystemUiVisibility(
									View.SYSTEM_UI_FLAG_LOW_PROFILE
											| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
									);

				}
			}
			ViewGroup.LayoutParams lp = livePlaceHolder.getLayoutParams();

			// Changes the height and width to the specific value
			lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;

			livePlaceHolder.setLayoutParams(lp);
			updateMetadata(false);
			Root_Frame.setBackgroundColor(getResources().getColor(
					R.color.black_transparent));
		} else {
			// Shows the system bars by removing all the flags
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			if (Build.VERSION.SDK_INT >= 14) {
				getActivity()
						.getWindow()
						.getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
			ViewGroup.LayoutParams lp = livePlaceHolder.getLayoutParams();

			// Changes the height and width to the specific value
			lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			livePlaceHolder.setLayoutParams(lp);
			updateMetadata(true);
			Root_Frame.setBackgroundColor(getResources().getColor(
					R.color.light_white));
		}

	}

	/**
	 * Cancels any running property animation and puts the toolbar back at y 0; it does nothing
	 * when the translation is already 0.
	 */
	public void showToolbarNoAnimation() {
		float headerTranslationY = ViewHelper
				.getTranslationY(toolbarAndTabs);
		if (headerTranslationY != 0) {
			ViewPropertyAnimator.animate(toolbarAndTabs).cancel();
			toolbarAndTabs.setY(0);
		}
	}

	/**
	 * Slides the parent's toolbar up and keeps it there with fillAfter; toolbarIsHidden is set at
	 * once, not when the animation ends.
	 */
	public void hideToolbar() {
		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_to_top);
		anim.setFillAfter(true);

		Animation fadeOutAnim = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_out);
		fadeOutAnim.setFillAfter(true);
		fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				pauseIcon.setVisibility(View.GONE);
				toolbarIsHidden = true;
			}

		});
		channelsFragment.toolbar_and_tabs.startAnimation(anim);
		toolbarIsHidden = true;
	}

	/**
	 * Stops local or cast playback whenever the fragment leaves the screen.
	 */
	@Override
	public void onStop() {
		super.onStop();
		stopPlaying();
	}

	/**
	 * With a cast session, hidden controls are shown first; otherwise a paused remote resumes and
	 * anything else pauses. Locally, a playing player in landscape shows hidden controls or stops.
	 * In portrait it stops when the pause icon is up and otherwise shows it. A player that is not
	 * playing starts the stream. isCanceled is cleared so an earlier scroll does not block this
	 * start.
	 */
	@Override
	public void onClick(View view) {
		if (chromeCast.applicationStarted) {
			if (toolbarIsHidden)
				showControls();
			else {
				if (chromeCast.mRemoteMediaPlayer.getMediaStatus() != null
						&& chromeCast.mRemoteMediaPlayer.getMediaStatus()
								.getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED) {
					playVideo();
				} else {
					stopPlaying();
				}
			}
		} else {
			isCanceled = false;
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				if (landscapeOrientation) {
					if (toolbarIsHidden) {
						showControls();
					} else {
						stopPlaying();
					}

				} else {
					if (pauseIcon.getVisibility() == View.VISIBLE)
						stopPlaying();
					else
						showControls();
				}

			} else {
				playVideo();
			}
		}
	}

	/**
	 * Sends the live stream to the cast receiver, then stops and resets the local player; it does
	 * nothing without a cast session.
	 */
	public void playChromecast() {
		if (chromeCast.applicationStarted) {
			chromeCast.playVideo(channelHLSUrl, channelName,
					MediaInfo.STREAM_TYPE_LIVE);
			videoIcon.setVisibility(View.GONE);
			showPause();
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.reset();
			}
		}
	}

	/**
	 * Pauses the remote player, or stops and resets the local one and shows the placeholder.
	 * Either way it clears keep-screen-on, snaps the toolbar back and reports inactivity to
	 * comScore. The reset player stays in mMediaPlayer until the next playStream replaces it.
	 */
	private void stopPlaying() {
		if (chromeCast.applicationStarted) {
			chromeCast.pause();
			hidePause();
		} else {
			pb.setVisibility(View.GONE);
			hidePause();
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.reset();
				if (mMediaPlayer != null) {
					livePlaceHolder.setVisibility(View.VISIBLE);

				}
				pb.setVisibility(View.GONE);
			}
		}
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		showToolbarNoAnimation();
		comScore.onUxInactive();

	}

	/**
	 * With a cast session, resumes a paused remote or loads the stream anew, and pauses any local
	 * player. Otherwise it starts local playback through playStream with the progress bar up. Both
	 * paths keep the screen on and report activity to comScore, mirroring stopPlaying.
	 */
	private void playVideo() {
		if (chromeCast.applicationStarted) {

			if (chromeCast.mRemoteMediaPlayer.getMediaStatus() != null
					&& chromeCast.mRemoteMediaPlayer.getMediaStatus()
							.getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED) {
				chromeCast.play();
			} else
				chromeCast.playVideo(channelHLSUrl, channelName,
						MediaInfo.STREAM_TYPE_LIVE);
			if (mMediaPlayer != null) {
				mMediaPlayer.pause();

			}
			pb.setVisibility(View.GONE);
			videoIcon.setVisibility(View.GONE);
			showPause();
		} else {
			pb.setVisibility(View.VISIBLE);
			playStream(Uri.parse(channelHLSUrl));
			pb.setVisibility(View.VISIBLE);
			videoIcon.setVisibility(View.GONE);
			livePlaceHolder.setVisibility(View.GONE);
		}
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		comScore.onUxActive();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	/**
	 * Runs on the Timer thread, so the UI change goes to the UI thread. It returns once the
	 * fragment is detached, and hides the controls only while the local player is playing.
	 */
	class ToolbarHideTask extends TimerTask {

		@Override
		public void run() {
			if (getActivity() == null) {
				return;
			}
			if (mMediaPlayer != null && mMediaPlayer.isPlaying())
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						hideControls();
					}
				});
		}
	}

	/**
	 * Reads the pause icon's visibility on the timer thread and hides the icon on the UI thread.
	 */
	class PauseHideTask extends TimerTask {

		@Override
		public void run() {
			if (pauseIcon.getVisibility() == View.VISIBLE) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						hidePause();
					}
				});
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.v(Utils.getMethodName(), "surfaceChanged");

	}

	/**
	 * Three cases. A cast session pauses the remote. A playing local player is stopped and reset.
	 * Otherwise the player reference is dropped, and if the progress bar shows a start still
	 * loading, isCanceled blocks the pending playUrl post. The null check on chromeCast lets this
	 * run before injection.
	 */
	public void stopPlayingOnScroll() {
		if (chromeCast != null && chromeCast.applicationStarted) {
			chromeCast.pause();
			hidePause();

		} else if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			pb.setVisibility(View.GONE);
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			hidePause();
			livePlaceHolder.setVisibility(View.VISIBLE);
		} else {
			if (mMediaPlayer != null) {
				mMediaPlayer = null;
			}
			if (pb != null && pb.getVisibility() == View.VISIBLE) {
				isCanceled = true;
				pb.setVisibility(View.GONE);
				hidePause();
				livePlaceHolder.setVisibility(View.VISIBLE);
			}
		}
		comScore.onUxInactive();
	}

	public void setOnActionBarHideListener(
			OnActionBarHideListener onActionBarHideListener) {
		this.onActionBarHideListener = onActionBarHideListener;
	}

	/**
	 * showControls and hideControls notify it when the controls appear or hide.
	 */
	public interface OnActionBarHideListener {
		public void onActonBarHide();

		public void onActonBarShow();
	}

	/**
	 * Slides the toolbar back only in portrait and only when it is translated.
	 */
	private void showToolbar() {
		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_from_top);
		anim.setFillAfter(true);
		if (ViewHelper.getTranslationY(toolbarAndTabs) != 0
				&& landscapeOrientation == false) {
			channelsFragment.toolbar_and_tabs.startAnimation(anim);
		}
	}

	/**
	 * Fades the pause icon out and brings in the play icon when the fade ends. If the progress bar
	 * is showing, it gets a fade-in whose end hides it.
	 */
	private void hidePause() {
		Animation fadeOutAnim = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_out);
		fadeOutAnim.setFillAfter(true);
		fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				pauseIcon.setVisibility(View.GONE);
				videoIcon.setVisibility(View.VISIBLE);
			}
		});
		pauseIcon.startAnimation(fadeOutAnim);
		if (pb.getVisibility() == View.VISIBLE) {
			Animation fadeInAnim = AnimationUtils.loadAnimation(getActivity(),
					android.R.anim.fade_in);
			fadeInAnim.setFillAfter(true);
			fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					pb.setVisibility(View.VISIBLE);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					pb.setVisibility(View.GONE);

				}

			});
			pb.startAnimation(fadeInAnim);
		}
	}

	private void showPause() {
		Animation fadeInAnim = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_in);
		fadeInAnim.setFillAfter(true);
		pauseIcon.setVisibility(View.VISIBLE);
		pauseIcon.startAnimation(fadeInAnim);
	}

	/**
	 * Shows the pause icon, slides the toolbar in only in landscape, and arms ToolbarHideTask for
	 * CONTROLS_HIDE_TIMEOUT ms, replacing any pending hide timer.
	 */
	private void showControls() {
		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_from_top);
		anim.setFillAfter(true);
		if (landscapeOrientation) {
			channelsFragment.toolbar_and_tabs.startAnimation(anim);
		}
		Animation fadeInAnim = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_in);
		fadeInAnim.setFillAfter(true);
		pauseIcon.setVisibility(View.VISIBLE);
		pauseIcon.startAnimation(fadeInAnim);
		startHideTimer();
		if (onActionBarHideListener != null)
			onActionBarHideListener.onActonBarShow();
		toolbarIsHidden = false;
	}

	/**
	 * The pause icon fades out but stays VISIBLE after the fade while a cast session runs. The
	 * toolbar slides up, and toolbarIsHidden is set, only in landscape.
	 */
	private void hideControls() {
		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_to_top);
		anim.setFillAfter(true);
		Animation fadeOutAnim = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_out);
		fadeOutAnim.setFillAfter(true);
		fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				if (!chromeCast.applicationStarted)
					pauseIcon.setVisibility(View.GONE);
			}

		});
		pauseIcon.startAnimation(fadeOutAnim);
		if (landscapeOrientation) {
			channelsFragment.toolbar_and_tabs.startAnimation(anim);
			toolbarIsHidden = true;
		}
		if (onActionBarHideListener != null)
			onActionBarHideListener.onActonBarHide();

	}

	/**
	 * Cancels the shared timer and builds a new one, because a cancelled java.util.Timer throws
	 * IllegalStateException on any further schedule.
	 */
	private void startHideTimer() {
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		ToolbarHideTask toolbarHideTask = new ToolbarHideTask();
		timer.schedule(toolbarHideTask, CONTROLS_HIDE_TIMEOUT);

	}

	private void startHidePause() {
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		PauseHideTask pauseHideTask = new PauseHideTask();
		timer.schedule(pauseHideTask, CONTROLS_HIDE_TIMEOUT);

	}

	/**
	 * Repeats the orientation layout of onActivityCreated for the new configuration, with
	 * updateMetadata run after the window flags.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getActivity().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// Always allow to use full screen in immersive mode
			if ((Build.VERSION.SDK_INT >= 16)) {
				if (Build.VERSION.SDK_INT >= 19) {
					getActivity()
							.getWindow()
							.getDecorView()
							.setSystemUiVisibility(
									View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
											| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
											| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				} else {
					getActivity()
							.getWindow()
							.getDecorView()
							.setSystemUiVisibility(
									View.SYSTEM_UI_FLAG_LOW_PROFILE
											| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
									);

				}
			}
			ViewGroup.LayoutParams lp = livePlaceHolder.getLayoutParams();

			// Changes the height and width to the specific value
			lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			livePlaceHolder.setLayoutParams(lp);
			updateMetadata(false);
			Root_Frame.setBackgroundColor(getResources().getColor(R.color.black_transparent));
		} else {
			// Shows the system bars by removing all the flags
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			if (Build.VERSION.SDK_INT >= 14) {
				getActivity()
						.getWindow()
						.getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
			ViewGroup.LayoutParams lp = livePlaceHolder.getLayoutParams();

			// Changes the height and width to the specific value
			lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			livePlaceHolder.setLayoutParams(lp);
			updateMetadata(true);
			Root_Frame.setBackgroundColor(getResources().getColor(R.color.light_white));
		}

	}

	/**
	 * false builds the landscape layout: list hidden, no top padding, translucent toolbar, and the
	 * toolbar hidden if the player is playing. true builds the portrait layout, with the list
	 * shown and the video padded below the toolbar. Both give the video and placeholder the screen
	 * width and a height of width*555/980; for a width of 1080 that is 599400/980 = 611 pixels
	 * after integer division.
	 */
	private void updateMetadata(boolean visible) {
		if (!visible) {
			listView.setVisibility(View.GONE);
			videoFrame.setPadding(0, 0, 0, 0);
			toolbarAndTabs.setBackgroundColor(getResources().getColor(
					R.color.black_transparent));
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				hideToolbar();
			}
			landscapeOrientation = true;
			DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
			// mHolder exists only once playStream has run, and both holders are given the same
			// fixed size.
			if (mHolder != null) {
				liveVideo.getHolder().setFixedSize(displaymetrics.widthPixels,
						displaymetrics.widthPixels * 555 / 980);
				mHolder.setFixedSize(displaymetrics.widthPixels,
						displaymetrics.widthPixels * 555 / 980);
			} else {
				liveVideo.getHolder().setFixedSize(displaymetrics.widthPixels,
						displaymetrics.widthPixels * 555 / 980);
			}
			liveVideo.setVideoSize(displaymetrics.widthPixels,
					displaymetrics.widthPixels * 555 / 980);
			livePlaceHolder.setMaxHeight(displaymetrics.widthPixels * 555 / 980);
			livePlaceHolder.setMaxWidth(displaymetrics.widthPixels);
		} else {
			listView.setVisibility(View.VISIBLE);
			// getHeight() is 0 until the toolbar has been laid out, so the padding is only right
			// after the first layout pass.
			videoFrame.setPadding(0, toolbarAndTabs.getHeight(), 0, 0);
			toolbarAndTabs.setBackgroundColor(getResources().getColor(
					R.color.text_title));
			landscapeOrientation = false;
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				Animation anim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.slide_from_top);
				anim.setFillAfter(true);
				if (toolbarIsHidden)
					channelsFragment.toolbar_and_tabs.startAnimation(anim);
			}
			DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
			liveVideo.setVideoSize(displaymetrics.widthPixels,
					displaymetrics.widthPixels * 555 / 980);
			liveVideo.getHolder().setFixedSize(displaymetrics.widthPixels,
					displaymetrics.widthPixels * 555 / 980);

			livePlaceHolder.setMaxHeight(displaymetrics.widthPixels * 555 / 980);
			livePlaceHolder.setMaxWidth(displaymetrics.widthPixels);

		}
	}

	/**
	 * Only logs; the video size comes from updateMetadata, not from the stream's reported
	 * dimensions.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.d(Utils.getMethodName(), "Detecting method");
	}

}
