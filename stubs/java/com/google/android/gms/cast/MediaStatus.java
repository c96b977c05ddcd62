// Stand-in for com.google.android.gms.cast.MediaStatus (play-services-cast): the receiver's player
// state and the media it holds, as RemoteMediaPlayer reports them.
package com.google.android.gms.cast;

public final class MediaStatus {

    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    private final int playerState;
    private final MediaInfo mediaInfo;

    MediaStatus(int playerState, MediaInfo mediaInfo) {
        this.playerState = playerState;
        this.mediaInfo = mediaInfo;
    }

    public int getPlayerState() {
        return playerState;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }
}
