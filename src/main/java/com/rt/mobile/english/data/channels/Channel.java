/*
 * Live video channel model whose video map groups stream variants by delivery type, with keys such
 * as HLS and OCTOSHAPE. The two finders pick one stream of a type: the one labelled auto, or the
 * one with the highest numeric bitrate.
 */
package com.rt.mobile.english.data.channels;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class Channel {

    public static final String HLS = "hls";
    public static final String OCTOSHAPE = "octoshape";

    private String id;
    private String title;
    private String schedule;
    private String url;
    private HashMap<String, List<Stream>> video;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSchedule() {
        return schedule;
    }

    public HashMap<String, List<Stream>> getVideo() {
        return video;
    }

    /**
     * Returns the first stream whose bitrate text is "auto", in any letter case. Returns null when
     * the map or the type is missing, or when no stream matches.
     */
    public Stream findAutoQualityStream(String type) {
        if (getVideo() != null && getVideo().containsKey(type)) {
            for (Stream stream : getVideo().get(type)) {
                if (stream.getBitrate().equalsIgnoreCase("auto")) {
                    return stream;
                }
            }
        }
        return null;
    }

    /**
     * Collections.max throws NoSuchElementException if the list for this type is empty.
     * Non-numeric bitrates such as "auto" count as 0, so 800, 1500 and auto yield the 1500 stream.
     */
    public Stream findBestQualityStream(String type) {
        if (getVideo() != null && getVideo().containsKey(type)) {
            List<Stream> streams = getVideo().get(type);
            return Collections.max(streams, Stream.bitrateComparator);
        }
        return null;
    }

    public static class Stream {
        String url;
        String bitrate;
        String qualityTitle;

        public String getUrl() {
            return url;
        }

        public String getBitrate() {
            return bitrate;
        }

        public int getBitrateAsInt() {
            int bitrateAsInt = 0;
            try {
                // Any value that is not a decimal int, including "auto" and null, leaves the
                // result at 0.
                bitrateAsInt = Integer.valueOf(bitrate);
            } catch (NumberFormatException e) {}
            return bitrateAsInt;
        }

        public String getQualityTitle() {
            return qualityTitle;
        }

        public static Comparator<Stream> bitrateComparator = new Comparator<Stream>() {
            @Override
            public int compare(Stream lhs, Stream rhs) {
                return lhs.getBitrateAsInt() - rhs.getBitrateAsInt();
            }
        };
    }
}
