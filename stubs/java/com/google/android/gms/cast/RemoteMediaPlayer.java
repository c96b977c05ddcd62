// Stand-in for com.google.android.gms.cast.RemoteMediaPlayer (play-services-cast, old API): the
// media player of the receiver app on the Cast device. It keeps what the device plays: the loaded
// MediaInfo and the player state that load/play/pause set, and reports them in getMediaStatus().
// Every command needs the connected GoogleApiClient of Cast.API, as the real one does.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {

    private static final String NAMESPACE = "urn:x-cast:com.google.cast.media";

    private MediaStatus mediaStatus;
    private OnStatusUpdatedListener onStatusUpdatedListener;
    private OnMetadataUpdatedListener onMetadataUpdatedListener;

    public String getNamespace() {
        return NAMESPACE;
    }

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    public MediaInfo getMediaInfo() {
        return mediaStatus == null ? null : mediaStatus.getMediaInfo();
    }

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        onStatusUpdatedListener = listener;
    }

    public void setOnMetadataUpdatedListener(OnMetadataUpdatedListener listener) {
        onMetadataUpdatedListener = listener;
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient apiClient, MediaInfo mediaInfo, boolean autoplay) {
        requireApplication(apiClient);
        // The status is set and both listeners are called at once, before the result is returned;
        // the real player waits for the receiver's answer.
        mediaStatus = new MediaStatus(autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED, mediaInfo);
        if (onMetadataUpdatedListener != null) {
            onMetadataUpdatedListener.onMetadataUpdated();
        }
        return statusUpdated(apiClient, Status.RESULT_SUCCESS);
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient apiClient) {
        return setPlayerState(apiClient, MediaStatus.PLAYER_STATE_PLAYING);
    }

    public PendingResult<MediaChannelResult> pause(GoogleApiClient apiClient) {
        return setPlayerState(apiClient, MediaStatus.PLAYER_STATE_PAUSED);
    }

    public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient apiClient) {
        requireApplication(apiClient);
        return statusUpdated(apiClient, Status.RESULT_SUCCESS);
    }

    /**
     * Receiver messages are ignored here, unlike the real player, which parses them into status
     * and metadata updates; status changes only through this object's own commands.
     */
    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
    }

    /** Play and pause act on the loaded media; with none loaded the receiver answers with a failure. */
    private PendingResult<MediaChannelResult> setPlayerState(GoogleApiClient apiClient, int playerState) {
        requireApplication(apiClient);
        if (mediaStatus == null) {
            return result(apiClient, Status.RESULT_INTERNAL_ERROR);
        }
        mediaStatus = new MediaStatus(playerState, mediaStatus.getMediaInfo());
        return statusUpdated(apiClient, Status.RESULT_SUCCESS);
    }

    private void requireApplication(GoogleApiClient apiClient) {
        if (Cast.connectedClient(apiClient).runningApplicationId == null) {
            throw new IllegalStateException("No receiver application is running");
        }
    }

    private PendingResult<MediaChannelResult> statusUpdated(GoogleApiClient apiClient, Status status) {
        if (onStatusUpdatedListener != null) {
            onStatusUpdatedListener.onStatusUpdated();
        }
        return result(apiClient, status);
    }

    private static PendingResult<MediaChannelResult> result(GoogleApiClient apiClient, final Status status) {
        return PendingResults.immediatePendingResult((MediaChannelResult) new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        }, apiClient);
    }

    public interface MediaChannelResult extends Result {
    }

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public interface OnMetadataUpdatedListener {
        void onMetadataUpdated();
    }
}
