/*
 * Holds one video episode, shaped like ShowEpisode but with no show reference. Its private fields
 * have no setters, so they are filled only reflectively, as by the response converter. The nested
 * Video carries url, size and YouTube id, with youtube_id left package-visible.
 */
package com.rt.mobile.english.data.videos;

import org.joda.time.DateTime;

public class VideoEpisode {

    public static class Video {
        String youtube_id;

        private String url;
        private String size;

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

    public String getSummary() {
        return summary;
    }

    public String getImage() {
        return image;
    }

    public Video getVideo() {
        return video;
    }

    public DateTime getTime() {return time;}

    public String getURL() {
        return url;
    }
}
