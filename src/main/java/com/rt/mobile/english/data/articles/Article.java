/*
 * Holds one story as Gson fills it from the API's JSON: the snake_case fields take the response
 * keys as they stand, the time goes through the DateTime adapter and the video through
 * ArticleVideoDeserializer. ArticleFragment carries it between screens as JSON text and rebuilds
 * it with Gson.
 */
package com.rt.mobile.english.data.articles;

import org.joda.time.DateTime;

/**
 * A news story or an Op-Edge post; field names match the response keys.
 */
public class Article {

    /**
     * The story's video: a playable url and its size in bytes.
     */
    public static class Video {
        private String url;
        /**
         * Boxed, so it stays null when the response has no size.
         */
        private Long size;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSize(Long size) {
            this.size = size;
        }
    }

    private String id;
    private String title;
    private String section;
    private String section_title;
    private String image;
    private DateTime time;
    private Video video;
    /**
     * Stays false when the response has no such key.
     */
    private boolean play_video;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSection() {
        return section;
    }

    public String getSectionTitle() {
        return section_title;
    }

    public String getImage() {
        return image;
    }

    public DateTime getTime() {
        return time;
    }

    public Video getVideo() {
        return video;
    }

    public boolean haveVideoURL() {
        // Both checks are needed: a story may have no video object, or one whose url is missing.
        return video != null && video.getUrl() != null;
    }

    /**
     * True when the story's video plays inline in the list instead of behind a play icon.
     */
    public boolean needToPlayVideo() {
        return play_video;
    }
}
