// Stand-in for com.google.android.gms.cast.MediaInfo (play-services-cast): what is loaded on a
// Cast receiver (content id/URL, content type, stream type, metadata). Only the members the app
// calls and their getters.
package com.google.android.gms.cast;

public final class MediaInfo {

    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;
    public static final int STREAM_TYPE_INVALID = -1;

    private final String contentId;
    private String contentType;
    private int streamType = STREAM_TYPE_INVALID;
    private MediaMetadata metadata;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public int getStreamType() {
        return streamType;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public static class Builder {
        private final MediaInfo mediaInfo;

        public Builder(String contentId) {
            if (contentId == null) {
                throw new IllegalArgumentException("contentId cannot be null");
            }
            mediaInfo = new MediaInfo(contentId);
        }

        public Builder setContentType(String contentType) {
            mediaInfo.contentType = contentType;
            return this;
        }

        public Builder setStreamType(int streamType) {
            if (streamType < STREAM_TYPE_INVALID || streamType > STREAM_TYPE_LIVE) {
                throw new IllegalArgumentException("invalid stream type");
            }
            mediaInfo.streamType = streamType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mediaInfo.metadata = metadata;
            return this;
        }

        /**
         * This stub's build checks nothing, whereas the Cast library's build throws
         * IllegalArgumentException when the content type is null or empty or the stream type is
         * still STREAM_TYPE_INVALID.
         */
        public MediaInfo build() {
            return mediaInfo;
        }
    }
}
