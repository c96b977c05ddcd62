/*
 * Wraps an ExoPlayer for one live HLS stream and, when Google Play services are present, also sets
 * up a CastPlayer for the same stream. The constructor builds the player around a shared
 * DefaultTrackSelector and binds it to the given PlayerView. Each call to setHlsUri pauses
 * playback, prepares a new HLS source and rebuilds the cast player. Player events are passed to an
 * optional Listener. Each time the player reaches READY, the renderers are scanned for a subtitle
 * (text) renderer. That renderer index drives hasCC and the subtitle selection dialog.
 */
package com.rt.mobile.english.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.gms.cast.framework.CastContext;

import java.util.concurrent.atomic.AtomicLong;

public class LivePlayerWrapper {
    private static final Integer LATENCY = 30;
    /**
     * Marks that no subtitle renderer was found; hasCC compares ccRendererIdx against it with
     * equals, since both are boxed Integers.
     */
    private static final Integer CC_RENDERER_IDX_NOT_FOUND = -1;

    /**
     * Callbacks from the wrapper's player listener; each one is skipped while no listener is set,
     * and errors arrive only as the numeric PlaybackException error code.
     */
    public interface Listener {
        void stateChanged(int playbackState, Boolean playWhenReady);

        void loadingChanged(Boolean isLoading);

        void onPlayerError(int reason);

        void ccUpdated(Boolean status);
    }

    private ExoPlayer player;
    private MediaItem mediaItem;
    private CastPlayer castPlayer;
    private Context context;
    private PlayerView playerView;
    private Uri hlsUri;
    private DefaultTrackSelector trackSelector;
    /**
     * Index of the subtitle renderer in the player's renderer list. It is reset by prepare and
     * recomputed by updateCCInfo at each READY state.
     */
    private Integer ccRendererIdx = CC_RENDERER_IDX_NOT_FOUND;
    private Listener listener;

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public LivePlayerWrapper(PlayerView playerView, Context context) {
        this.context = context;
        this.playerView = playerView;
        buildPlayer();
    }

    public Uri getHlsUri() {
        return hlsUri;
    }

    /**
     * Pausing before prepare leaves play-when-ready false, so the new stream loads but does not
     * start until play or toggle is called.
     */
    public void setHlsUri(Uri hlsUri) {
        this.hlsUri = hlsUri;
        pause();
        prepare();
    }

    /**
     * Registered on the player in buildPlayer; only error, state and loading events do anything,
     * and the other overrides are empty.
     */
    private Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onRepeatModeChanged(@Player.RepeatMode int repeatMode) {
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            if (listener != null) {
                listener.onPlayerError(error.errorCode);
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onSeekProcessed() {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The renderer scan runs on every transition into READY, including after rebuffering,
            // so the subtitle state follows the tracks of the stream being played.
            if (playbackState == Player.STATE_READY) {
                updateCCInfo();
            }
            if (listener != null) {
                listener.stateChanged(playbackState, playWhenReady);
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            if (listener != null) {
                listener.loadingChanged(isLoading);
            }
        }
    };

    public Boolean hasCC() {
        return !ccRendererIdx.equals(CC_RENDERER_IDX_NOT_FOUND);
    }

    /**
     * Does nothing when no subtitle renderer is known. Otherwise the dialog edits the shared
     * trackSelector for that one renderer, offers an option to turn subtitles off and allows one
     * track at a time.
     */
    public void showSelectCCDiag(String title, Activity activity) {
        if (!hasCC()) {
            return;
        }

        TrackSelectionDialogBuilder ccDialogBuilder = new TrackSelectionDialogBuilder(activity, title, trackSelector, ccRendererIdx);
        ccDialogBuilder.setAllowAdaptiveSelections(false);
        ccDialogBuilder.setShowDisableOption(true);
        Dialog diag = ccDialogBuilder.build();
        diag.show();
    }

    /**
     * Returns the play-when-ready flag, so it is also true while the stream is still buffering.
     */
    public Boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    public void play() {
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public void toggle() {
        player.setPlayWhenReady(!player.getPlayWhenReady());
    }

    /**
     * Frees the player and the cast player; the owner calls it when its screen is destroyed.
     */
    public void release() {
        player.release();
        if (castPlayer != null) {
            // The session listener is cleared before release so its callback cannot call
            // setMediaItem on a released cast player.
            castPlayer.setSessionAvailabilityListener(null);
            castPlayer.release();
        }
    }

    /**
     * The trackSelector is kept in a field because updateCCInfo and showSelectCCDiag must use the
     * same instance the player selects tracks with.
     */
    private void buildPlayer() {
        trackSelector = new DefaultTrackSelector();
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context, 0);
        player = new ExoPlayer.Builder(
                context, renderersFactory)
                .setTrackSelector(trackSelector)
                .build();

        player.addListener(playerListener);
        playerView.setPlayer(player);
    }

    private void prepare() {
        // Clears the old stream's subtitle index so hasCC stays false until the new stream reaches
        // READY.
        ccRendererIdx = CC_RENDERER_IDX_NOT_FOUND;
        player.prepare(buildMediaSource());

        // CastContext.getSharedInstance needs Google Play services, so cast setup is skipped when
        // ApiAvailability reports them missing.
        if (ApiAvailability.isGMSAvailable(context)) {
            prepareCast();
        }
    }

    private void prepareCast() {
        createCastMediaItem();
        createCastPlayer();
    }

    /**
     * Builds the item sent to a cast receiver: the same hlsUri with a generic MIME type and a
     * fixed "Live" title. It is stored in a field so the session callback reads the latest one.
     */
    private void createCastMediaItem() {
        mediaItem = new MediaItem.Builder()
                .setMimeType("video/x-unknown")
                .setUri(hlsUri)
                .setMediaMetadata(new MediaMetadata.Builder()
                        .setTitle("Live")
                        .build())
                .build();
    }

    private void createCastPlayer() {
        // Releases the previous cast player so that only one instance listens for cast sessions
        // after each prepare.
        if (castPlayer != null) {
            castPlayer.setSessionAvailabilityListener(null);
            castPlayer.release();
        }
        CastContext castContext = CastContext.getSharedInstance(this.context);
        castPlayer = new CastPlayer(castContext);
        castPlayer.setSessionAvailabilityListener(new SessionAvailabilityListener() {
            @Override
            public void onCastSessionAvailable() {
                // Reads mediaItem when the session appears, not when the listener was created, so
                // the receiver gets the item built by the most recent prepare.
                castPlayer.setMediaItem(mediaItem);
            }

            @Override
            public void onCastSessionUnavailable() {
            }
        });
    }

    /**
     * Creates a new HTTP data source factory and HLS source from the current hlsUri on each
     * prepare; nothing is reused between streams.
     */
    private MediaSource buildMediaSource() {
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();

        HlsMediaSource.Factory mediaSourceFactory = new HlsMediaSource.Factory(httpDataSourceFactory);
        return mediaSourceFactory.createMediaSource(MediaItem.fromUri(hlsUri));
    }

    /**
     * Picks the first renderer that has at least one track group and is of text type. For example,
     * with video at 0, audio at 1 and text at 2, the index becomes 2. With no mapped info, or no
     * match, it stays -1. The listener is told on every call, even when nothing changed.
     */
    private void updateCCInfo() {
        ccRendererIdx = CC_RENDERER_IDX_NOT_FOUND;
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                // рендерер отображения текста, например для отображения субтитров
                if (mappedTrackInfo.getTrackGroups(rendererIndex).length != 0 && player.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                    ccRendererIdx = rendererIndex;
                    break;
                }
            }
        }

        if (listener != null) {
            listener.ccUpdated(hasCC());
        }
    }

    /**
     * Registers itself on the player when constructed and forwards every event it overrides to the
     * wrapped listener. close unregisters it and drops the player reference, so it cannot be
     * reused after closing.
     */
    private class ExoPlayerQosModule implements Player.EventListener, AutoCloseable {

        private ExoPlayer exoPlayer;
        private Player.EventListener playerEventListener;

        ExoPlayerQosModule(ExoPlayer exoPlayer, Player.EventListener playerEventListener) {
            this.playerEventListener = playerEventListener;
            this.exoPlayer = exoPlayer;
            this.exoPlayer.addListener(this);
        }


        @Override
        public void onPositionDiscontinuity(int reason) {
            playerEventListener.onPositionDiscontinuity(reason);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            playerEventListener.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            playerEventListener.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            playerEventListener.onTimelineChanged(timeline, reason);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            playerEventListener.onLoadingChanged(isLoading);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            playerEventListener.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onSeekProcessed() {
            playerEventListener.onSeekProcessed();
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            playerEventListener.onTracksChanged(trackGroups, trackSelections);
        }

        @Override
        public void onPlayerError(PlaybackException e) {
            playerEventListener.onPlayerError(e);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            playerEventListener.onPlayerStateChanged(playWhenReady, playbackState);
        }

        @Override
        public void close() {
            exoPlayer.removeListener(this);
            exoPlayer = null;
        }
    }

    /**
     * Reports the value held in an atomic counter that starts at zero; its listener methods do
     * nothing and it provides no transfer listener.
     */
    private class ExoPlayerBandwidthMeter implements BandwidthMeter {

        private AtomicLong estimatedBandwidth = new AtomicLong(0);

        @Override
        public long getBitrateEstimate() {
            return estimatedBandwidth.get();
        }

        @Override
        public TransferListener getTransferListener() {
            return null;
        }

        @Override
        public void addEventListener(Handler eventHandler, EventListener eventListener) {

        }

        @Override
        public void removeEventListener(EventListener eventListener) {

        }
    }
}
