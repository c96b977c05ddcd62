/*
 * Holds one show episode as returned by ShowsService, with a nested Video carrying the playable
 * url, size and YouTube id. The private fields have no setters or constructor, so they are only
 * ever filled reflectively, as by the response converter. getShow and getShowId return the same
 * show field, and getDate exposes the time field.
 */
package com.rt.mobile.english.data.shows;

import org.joda.time.DateTime;

public class ShowEpisode {

    public static class Video {

        String url;
        String size;
        String youtube_id;

        public String getUrl() {
            return url;
        }

        public String getSize() {
            return size;
        }

        public String getYoutubeId() {
            return youtube_id;
        }
    }

    private String id;
    private String title;
    private String summary;
    private String show;
    private String image;
    private DateTime time;
    private String url;
    private Video video;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public DateTime getDate() {
        return time;
    }

    public String getShowId() {
        return show;
    }

    public String getSummary() {
        return summary;
    }

    public Video getVideo() {
        return video;
    }

    public String getShow() {
        return show;
    }

    public String getURL() {
        return url;
    }
}
