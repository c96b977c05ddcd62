/*
 * Finds Cast receivers for one fixed receiver application, connects to the chosen device and lets
 * the app load, play and pause a video on it. Initialize registers a route callback and wires up
 * the toolbar's route button. Selecting a route sets the device, which builds and connects a
 * GoogleApiClient; its onConnected launches the receiver app, and a successful launch creates the
 * RemoteMediaPlayer and tells the listener. apiClient, applicationStarted, selectedDevice and
 * mRemoteMediaPlayer are shared by all the callbacks, and losing the device or a failed call
 * resets them and reports a disconnect. Initialize must run before onStop, and a listener must be
 * set before any connection event.
 */
package com.rt.mobile.english.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.rt.mobile.english.R;
import com.rt.mobile.english.Utils;

import java.io.IOException;

public class ChromeCast {

    /**
     * Receiver application ID, used both to filter discovered routes and to launch the app on the
     * device.
     */
    public final static String APP_ID = "CC1AD845";
    public final static String NAMESPACE = "urn:x-cast:com.rt.mobile.english";
    /**
     * Null until a device is selected, and set back to null whenever the connection is dropped;
     * play, pause and isPlaying check it first.
     */
    public GoogleApiClient apiClient;
    /**
     * True only from a successful launch result until the next stop or disconnect; playVideo does
     * nothing while it is false.
     */
    public boolean applicationStarted;
    public CastDevice selectedDevice;
    public RemoteMediaPlayer mRemoteMediaPlayer;
    private MediaRouter mediaRouter;
    private MediaRouteSelector mediaRouteSelector;

    private Activity mainActivity;
    private ChromeCast.Listener listener;

    /**
     * Initialize connection to Chromecast
     *
     * @param mainActivity
     */
    public void Initialize(Activity mainActivity, Toolbar toolbar, ChromeCast.Listener chromeListener) {
        listener = chromeListener;
        // The activity is kept from the first call only. Later calls renew the router, selector,
        // listener and menu, but connectApiClient still builds clients against the first activity.
        if (this.mainActivity == null) this.mainActivity = mainActivity;

        mediaRouter = MediaRouter.getInstance(mainActivity.getApplicationContext());

        mediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(APP_ID))
                .build();
        // Asks for active scanning, so routes are searched for as long as the callback stays
        // registered, which lasts until onStop.
        mediaRouter.addCallback(mediaRouteSelector, mediaRouterCallback,
                MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);

        //  Mediaroute menu init
        toolbar.inflateMenu(R.menu.live);
        MenuItem mediaRouteMenuItem = toolbar.getMenu().findItem(R.id.media_route_menu_item);
        MediaRouteActionProvider mediaRouteActionProvider =
                (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);


        // Set the MediaRouteActionProvider selector for device discovery.
        mediaRouteActionProvider.setRouteSelector(mediaRouteSelector);
    }

    /**
     * Replaces the listener without touching the router or any connection, so later connect and
     * disconnect events go to the new one.
     */
    public void ChromecastListener ( ChromeCast.Listener chromeListener ){
        listener = chromeListener;
    }

    /**
     * Stopping chromecast mediarouter
     */
    public void onStop() {
        mediaRouter.removeCallback(mediaRouterCallback);
    }

    // Google Cast code
    private final MediaRouter.Callback mediaRouterCallback =
            new MediaRouter.Callback() {
                @Override
                public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                    // The route's extras carry the CastDevice; setting it starts the connect
                    // sequence in setSelectedDevice.
                    CastDevice device = CastDevice.getFromBundle(route.getExtras());
                    setSelectedDevice(device);
                }

                @Override
                public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
                    setSelectedDevice(null);
                }
            };

    private final GoogleApiClient.OnConnectionFailedListener connectionFailedListener =
            new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult result) {
                    // A failed client connection is handled like an unselected route: state is
                    // cleared and the default route is selected.
                    setSelectedDevice(null);
                }
            };

    private final GoogleApiClient.ConnectionCallbacks connectionCallback =
            new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle connectionHint) {
                    try {
                        // Launches the receiver app without relaunching it if it is already
                        // running; the result arrives in connectionResultCallback.
                        Cast.CastApi.launchApplication(apiClient, APP_ID, false)
                                .setResultCallback(connectionResultCallback);

                    } catch (Exception e) {
                        Log.e(Utils.getMethodName(), "Failed to launch application", e);
                    }
                }

                @Override
                public void onConnectionSuspended(int cause) {
                }


            };


    private final ResultCallback<Cast.ApplicationConnectionResult> connectionResultCallback =
            new ResultCallback<Cast.ApplicationConnectionResult>() {
                @Override
                public void onResult(Cast.ApplicationConnectionResult result) {
                    Status status = result.getStatus();

                    // Only a successful launch sets the flag, creates a fresh player and notifies
                    // the listener. On failure nothing changes and no callback fires.
                    if (status.isSuccess()) {
                        applicationStarted = true;

                        mRemoteMediaPlayer = new RemoteMediaPlayer();
                        mRemoteMediaPlayer.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {
                            @Override
                            public void onStatusUpdated() {
                            }
                        });

                        mRemoteMediaPlayer.setOnMetadataUpdatedListener(new RemoteMediaPlayer.OnMetadataUpdatedListener() {
                            @Override
                            public void onMetadataUpdated() {
                            }
                        });

                        listener.onChromecastConnected();
                    }
                }
            };


    private final Cast.Listener castClientListener = new Cast.Listener() {

        @Override
        public void onApplicationDisconnected(int statusCode) {
            try {
                // Removes the callbacks registered for NAMESPACE, then clears the device, which
                // disconnects the client and reselects the default route.
                Cast.CastApi.removeMessageReceivedCallbacks(apiClient, NAMESPACE);
            } catch (IOException e) {
                Log.w(Utils.getMethodName(), "Exception while launching application", e);
            }

            setSelectedDevice(null);
        }

        @Override
        public void onVolumeChanged() {
            if (apiClient != null) {
                Log.d(Utils.getMethodName(), "onVolumeChanged: " + Cast.CastApi.getVolume(apiClient));
            }
        }
    };


    /**
     * With a null device, disconnects any client and returns to the default route. With a device,
     * tears down any previous session and opens a new one.
     */
    private void setSelectedDevice(CastDevice device) {
        selectedDevice = device;

        if (selectedDevice != null) {
            try {
                // The order matters: stopApplication needs the old apiClient, which
                // disconnectApiClient then nulls before connectApiClient builds a new one. If any
                // step throws IllegalStateException, the half-built session is disconnected.
                stopApplication();
                disconnectApiClient();
                connectApiClient();
            } catch (IllegalStateException e) {
                disconnectApiClient();
            }
        } else {
            if (apiClient != null) {
                disconnectApiClient();
            }

            mediaRouter.selectRoute(mediaRouter.getDefaultRoute());
        }
    }


    private void connectApiClient() {
        // Reads selectedDevice, so it must be set before this call; castClientListener receives
        // app-disconnect and volume events for this client.
        Cast.CastOptions apiOptions = Cast.CastOptions.builder(selectedDevice, castClientListener).build();
        apiClient = new GoogleApiClient.Builder(mainActivity)
                .addApi(Cast.API, apiOptions)
                .addConnectionCallbacks(connectionCallback)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();

        // connect is asynchronous; the app launch only begins in onConnected.
        apiClient.connect();
    }


    public boolean isPlaying() {
        // Reports not playing whenever the player, client or status is missing. Only
        // PLAYER_STATE_PLAYING counts, so paused or buffering states give false.
        return (mRemoteMediaPlayer != null) && (apiClient != null) && mRemoteMediaPlayer.getMediaStatus() != null
                && mRemoteMediaPlayer.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public void pause() {
        if (mRemoteMediaPlayer != null && apiClient != null) {
            try {
                mRemoteMediaPlayer
                        .pause(apiClient);
            } catch (IllegalStateException e) {
                // An IllegalStateException here is treated as a lost connection: the client
                // reference is dropped without disconnecting it, the flag is cleared and the
                // listener is told.
                apiClient = null;
                applicationStarted = false;
                listener.onChromecastDisconnect();
            }
        }
    }

    public void play() {
        if (mRemoteMediaPlayer != null && apiClient != null) {
            try {
                mRemoteMediaPlayer.play(apiClient);
            } catch (IllegalStateException e) {
                // Same recovery as in pause.
                apiClient = null;
                applicationStarted = false;
                listener.onChromecastDisconnect();
            }
        }
    }

    public void playVideo(final String videoURI, final String title, final int streemType) {
        if (applicationStarted) {
            try {
                // Registers the player on its own namespace so media messages reach it, then
                // requests status. The media is loaded only if that status request succeeds.
                Cast.CastApi.setMessageReceivedCallbacks(apiClient ,mRemoteMediaPlayer.getNamespace(),mRemoteMediaPlayer);
                mRemoteMediaPlayer.requestStatus(apiClient).setResultCallback(
                        new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                            @Override
                            public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                                if (!mediaChannelResult.getStatus().isSuccess()) {
                                    Log.e(Utils.getMethodName(), "Failed to request status.");
                                } else {
                                    MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                                    mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
                                    // The content type is always video/mp4, and the metadata is of
                                    // movie type with only a title; streemType is passed through
                                    // as the Cast stream type.
                                    MediaInfo mediaInfo = new MediaInfo.Builder(videoURI)
                                            .setContentType("video/mp4")
                                            .setStreamType(streemType)
                                            .setMetadata(mediaMetadata)
                                            .build();
                                    try {
                                        // true asks the receiver to start playback as soon as
                                        // loading completes.
                                        mRemoteMediaPlayer
                                                .load(apiClient, mediaInfo, true)
                                                .setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                                                    @Override
                                                    public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                                                        if (mediaChannelResult.getStatus().isSuccess()) {
                                                            Log.w(Utils.getMethodName(), "Media loaded successfully");
                                                        }
                                                    }
                                                });
                                    } catch (IllegalStateException e) {
                                        Log.e(Utils.getMethodName(), "Problem occurred with media during loading", e);
                                    } catch (Exception e) {
                                        Log.e(Utils.getMethodName(), "Problem opening media during loading", e);
                                    }
                                }
                            }
                        }
                );
            } catch (IOException e) {
                Log.e(Utils.getMethodName(), "Exception while creating channel", e);
            }
        }
    }

    private void disconnectApiClient() {
        // Does nothing when already disconnected, so calling it twice notifies the listener only
        // once.
        if (apiClient != null) {
            apiClient.disconnect();
            apiClient = null;
            applicationStarted = false;
            listener.onChromecastDisconnect();
        }
    }

    private void stopApplication() {
        // Stops the receiver app only when a client exists and the app is running; the client
        // itself stays connected.
        if ((apiClient != null) && applicationStarted) {
            Cast.CastApi.stopApplication(apiClient);
            applicationStarted = false;
        }
    }

    /**
     * Callbacks for the owner of the connection: connected fires after a successful launch, and
     * disconnect after each teardown of a non-null client or a failed play or pause.
     */
    public interface Listener {
        void onChromecastConnected();

        void onChromecastDisconnect();
    }

}
