/*
 * Immutable value for one video entry: id, title, time, image and page links, plus a video link
 * and size, with conversion to and from JSON. fromJSON reads the video fields from a nested
 * "video" object when one exists, otherwise from the top-level object. toJSON always writes the
 * nested form, so its output is read the same way by fromJSON. Both directions log a JSONException
 * and rethrow it as an unchecked RuntimeException.
 */
package com.rt.mobile.english.ui;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class InMotionItem {
    private static final String TAG = "ShowsItem";


    private final String id;
    private final String title;
    private final String time;
    private final String imageUrl;
    private final String video_url;
    private final String video_size;
    private final String url;
    private final String summary;

    /**
     * Parameters are positional and do not follow field order: url is the page link, url1 becomes
     * video_url and size becomes video_size. fromJSON passes its arguments in exactly this
     * sequence.
     */
    private InMotionItem(String id, String title, String time, String imageUrl, String url, String summary, String url1, String size) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.imageUrl = imageUrl;
        this.url = url;
        this.summary = summary;
        this.video_url = url1;
        this.video_size = size;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public String getSummary() {
        return summary;
    }

    public String getVideoUrl() {
        return video_url;
    }

    public String getVideoSize() {
        return video_size;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    public JSONObject toJSON() {
        JSONObject js = new JSONObject();
        try {
            js.put("id", id);
            js.put("title", title);
            js.put("image", imageUrl);
            js.put("time", time);
            js.put("url", url);
            js.put("summary", summary);
            JSONObject video = new JSONObject();
            video.put("url", video_url);
            video.put("size", video_size);
            js.put("video", video);

            return js;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "Could not serialize the object to JSON", e);
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * "id", "title" and "time" are required and throw when missing; every other field defaults to
     * "". Example: {"id":"1","title":"t","time":"x","url":"page","video":{"url":"v.mp4"}} gives
     * page url "page", video url "v.mp4" and size "". Without a "video" key, jo is js itself, so
     * the video url equals the page "url".
     */
    public static InMotionItem fromJSON(JSONObject js) {
        try {
            JSONObject jo;
            if (js.has("video")) {
                jo = js.getJSONObject("video");
            } else {
                jo = js;
            }
            InMotionItem item = new InMotionItem(
                    js.getString("id"),
                    js.getString("title"),
                    js.getString("time"),
                    js.has("image") ? js.getString("image") : "",
                    js.has("url") ? js.getString("url") : "",
                    js.has("summary") ? js.getString("summary") : "",
                    jo.has("url") ? jo.getString("url") : "",
                    jo.has("size") ? jo.getString("size") : ""
            );

            return item;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "Could not instantiate object from JSON", e);
            throw new RuntimeException(e.getMessage());
        }
    }
}
