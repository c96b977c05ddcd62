/*
 * Plays one remote audio or video stream full screen in landscape, with a title and a back button.
 * run packs the URL and an optional title into the launching intent, and onCreate reads them back
 * and sets up the window and views. initializePlayer builds the player and releasePlayer tears it
 * down, at lifecycle points chosen by API level. releasePlayer saves position, window index and
 * play-when-ready so the next initializePlayer resumes where playback stopped. buildMediaSource
 * picks progressive, HLS or DASH loading from the URL's last path segment.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;

public final class ExoPlayerActivityJava extends Activity implements View.OnClickListener {
    /**
     * Built once when the class is first loaded, from the context RTApp.getAppContext returns, and
     * shared by every instance.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter.Builder(RTApp.getAppContext()).build();
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";
    private ImageView backImageView;
    /**
     * currentWindow, playbackPosition and playWhenReady hold the state saved by releasePlayer and
     * are applied to the next player. They start at window 0, position 0 and playing.
     */
    private int currentWindow;
    private long playbackPosition;
    private ExoPlayer player;
    private PlayerView playerView;
    private boolean playWhenReady = true;
    private String title;
    private TextView titleView;

    private String videoURL;

    /**
     * The title extra is added only when title is non-null. Otherwise onCreate reads a null title.
     */
    public static void run(Activity activity, String videoURL, String title) {
        Intent intent = new Intent(activity, ExoPlayerActivityJava.class);
        intent.putExtra(EXTRA_URL, videoURL);
        if (title != null) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView. Together with the fullscreen flag
        // and sticky immersive mode, it hides the title, status and navigation bars, and a swipe
        // shows them only briefly.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        setContentView(R.layout.activity_exo_player);
        // run always puts the url extra. title may be null when no title was passed.
        videoURL = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);

        backImageView = findViewById(R.id.back);
        backImageView.setOnClickListener(this);

        // a PlayerView to host player
        playerView = findViewById(R.id.player_view);

        // title text view
        titleView = findViewById(R.id.title);
        titleView.setText(title);
    }

    @Override
    public void onStart() {
        super.onStart();
        // From API 24 an activity can stay visible while paused in multi-window mode, so the
        // player lives from onStart to onStop. On API 23 and below it lives from onResume to
        // onPause. The checks in onPause and onStop mirror this.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 24 and above, onStart has normally built the player already, so this runs again
        // only if player is still null.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onClick(View v) {
        // Back only finishes the activity. The player is released by the onPause or onStop that
        // follows.
        if (v.getId() == R.id.back) {
            this.finish();
        }
    }

    // player helpers
    private void initializePlayer() {
        // An existing player is reused, and only a new one gets the saved flag and seek position.
        // For example, after releasePlayer stored window 0 at 42000 ms, the new player seeks there
        // before it is prepared.
        if (player == null) {
            // Create a new player instance
            player = new ExoPlayer.Builder(this).setLoadControl(new DefaultLoadControl()).build();
            // Bind the player to the view
            playerView.setPlayer(player);
            // Configure the playWhenReady flag.
            player.setPlayWhenReady(playWhenReady);
            // Set the seek position (current window, playback position)
            player.seekTo(currentWindow, playbackPosition);
        }

        // The media source is rebuilt and the player prepared again on every call, even when the
        // player was reused.
        MediaSource mediaSource = buildMediaSource(Uri.parse(videoURL));
        // Prepare the player.
        player.prepare(mediaSource, true, false);
    }

    private void releasePlayer() {
        if (player != null) {
            // State is read before release because the released player can no longer report it.
            // Setting player to null tells the next initializePlayer, and the null check in
            // onResume, that a new player is needed.
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    private MediaSource buildMediaSource(Uri uri) {
        // The loader is chosen by substrings of the last path segment, checked in this order:
        // "clip.mp4" or "track.mp3" load progressively, "index.m3u8" as HLS, and anything else,
        // such as "manifest.mpd", as DASH. Query parameters are not part of the segment. A URL
        // with no path gives a null segment, so the URL needs a path.
        if (uri.getLastPathSegment().contains("mp3") || uri.getLastPathSegment().contains("mp4")) {
            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
            return new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(uri));
        } else if (uri.getLastPathSegment().contains("m3u8")) {
            DefaultHttpDataSource.Factory manifestDataSourceFactory = new DefaultHttpDataSource.Factory();
            return new HlsMediaSource.Factory(manifestDataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(uri));
        } else {
            DefaultHttpDataSource.Factory manifestDataSourceFactory = new DefaultHttpDataSource.Factory();
            // DASH uses two HTTP factories: one wrapped in the chunk-source factory that loads
            // segments, and one passed directly to DashMediaSource.Factory.
            DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(manifestDataSourceFactory);
            DefaultHttpDataSource.Factory mediaDataSourceFactory = new DefaultHttpDataSource.Factory();
            return new DashMediaSource.Factory(dashChunkSourceFactory, mediaDataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(uri));
        }
    }
}
