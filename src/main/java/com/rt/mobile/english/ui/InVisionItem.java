package com.rt.mobile.english.ui;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Immutable picture item read from and written to JSON.
 */
public class InVisionItem {
    private static final String TAG = "NewsItem";

    private final String id;
    private final String title;
    private final String copyright;
    private final String image;

    private InVisionItem(String id, String title, String copyright, String imageUrl) {
        this.id = id;
        this.title = title;
        this.copyright = copyright;
        this.image = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

	public String getCopyright() {
        return copyright;
    }

    public String getImageUrl() {
        return image;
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
            js.put("author",copyright);
            js.put("image", image);

            return js;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "Could not serialize the object to JSON", e);
            throw new RuntimeException(e.getMessage());
        }
    }

    public static InVisionItem fromJSON(JSONObject js) {
        try {
            // id, title and image are required, and a missing one ends in a RuntimeException.
            // author defaults to an empty string.
            InVisionItem item = new InVisionItem(
                js.getString("id"),
                js.getString("title"),
                js.has("author") ? js.getString("author") : "",
                js.getString("image"));

            return item;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "Could not instantiate object from JSON", e);
            throw new RuntimeException(e.getMessage());
        }
    }
}
