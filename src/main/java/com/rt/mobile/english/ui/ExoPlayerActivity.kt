/*
 * Plays one video full screen in landscape from a URL carried in the launching intent, with an
 * optional title and a back button that closes the screen. The companion's run builds that intent,
 * and onCreate reads it and sets up the window and views. The lifecycle callbacks create and
 * release an ExoPlayer. Before each release, releasePlayer saves the position, window index and
 * play flag into fields, which the next initializePlayer applies to the new player.
 * buildMediaSource chooses progressive, HLS or DASH loading from the URL's last path segment.
 */
package com.rt.mobile.english.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.rt.mobile.english.RTApp
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.rt.mobile.english.R

class ExoPlayerActivity : Activity(), View.OnClickListener {
    private lateinit var playerView: PlayerView
    private var title: String? = null
    private lateinit var videoURL: String
    private var player: ExoPlayer? = null
    /**
     * These three fields carry playback state from one player instance to the next; a fresh
     * activity starts at window 0, position 0, playing.
     */
    private var playWhenReady = true
    private var currentWindow = 0
    private var playbackPosition = 0L
    private lateinit var backButton: ImageView
    private lateinit var titleView: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, which is why it comes first; requesting a window feature
        // after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (Build.VERSION.SDK_INT >= 30) {
            // Through the decor view, which this creates: the window's own controller is null
            // until then.
            window.decorView.windowInsetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            @Suppress("DEPRECATION")
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // Immersive sticky lets a swipe show the navigation bar briefly, after which it hides
        // again.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        setContentView(R.layout.activity_exo_player)

        title = intent.getStringExtra(EXTRA_TITLE)
        // Throws if the activity is started without the url extra; run always adds it.
        videoURL = intent.getStringExtra(EXTRA_URL)!!

        playerView = findViewById(R.id.player_view)
        backButton = findViewById(R.id.back)

        backButton.setOnClickListener(this)
        titleView = findViewById(R.id.title)
        // Without a title extra the title view keeps whatever text the layout gives it.
        title?.let { titleView.text = it }
    }

    // Above API 23 the player lives from onStart to onStop; otherwise from onResume to onPause.
    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT > 23) {
            initializePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        // On newer APIs onStart has normally built the player already, so this only builds one
        // when none exists.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= 23) {
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) {
            releasePlayer()
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.back) {
            // Finishing leads to onPause and onStop, which release the player.
            finish()
        }
    }

    private fun initializePlayer() {
        // An existing player is reused and only given the media again; a new one gets the saved
        // play flag and position before preparing.
        if (player == null) {

            player = ExoPlayer.Builder(this, DefaultRenderersFactory(this))
                .setLoadControl(DefaultLoadControl())
                .build()
            player!!.playWhenReady = playWhenReady
            playerView.player = player
            player!!.seekTo(currentWindow, playbackPosition)
        }
        val uri: Uri = Uri.parse(videoURL)
        val mediaSource: MediaSource = buildMediaSource(uri)
        player!!.prepare(mediaSource, true, false)
    }

    private fun releasePlayer() {
        if (player == null) {
            return
        }
        // Read before release, since the next initializePlayer seeks the new player to these
        // values.
        playbackPosition = player!!.currentPosition
        currentWindow = player!!.currentWindowIndex
        playWhenReady = player!!.playWhenReady
        player!!.release()
        player = null
    }

    private fun buildMediaSource(uri: Uri): MediaSource {
        // Throws when the URI has no path segments. For example, ".../live/index.m3u8" gives
        // "index.m3u8" and takes the HLS branch, while "manifest.mpd" matches neither test and
        // falls to DASH.
        val url = uri.lastPathSegment!!
        // A plain substring test, so "mp4" anywhere in the segment, not only as the extension,
        // selects progressive loading.
        return if (url.contains("mp3") ||
            url.contains("mp4")) {
            val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(this, "exoplayer-codelab")
            ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri))
        } else if (url.contains("m3u8")) {
            val dataSourceFactory: DataSource.Factory =
                DefaultDataSourceFactory(this, "exoplayer-codelab")
            HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri))
        } else {
            val dataSourceFactory: DataSource.Factory =
                DefaultDataSourceFactory(this, "exoplayer-codelab")
            val dashChunkSourceFactory = DefaultDashChunkSource.Factory(dataSourceFactory)
            // DASH fetches the manifest and the media chunks through the same data source factory.
            val manifestDataSourceFactory = dataSourceFactory
            DashMediaSource.Factory(dashChunkSourceFactory, manifestDataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri))
        }
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"
        private val BANDWIDTH_METER by lazy { DefaultBandwidthMeter.Builder(RTApp.getAppContext()).build() }
        fun run(context: Context, url: String, title: String?) {
            val intent = Intent(context, ExoPlayerActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            // Leaving the extra out makes getStringExtra return null in onCreate.
            if (title != null) {
                intent.putExtra(EXTRA_TITLE, title)
            }
            context.startActivity(intent)
        }
    }
}
