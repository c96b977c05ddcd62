/*
 * Immutable description of one gallery picture: author, image link, title, id, gallery and page
 * url, converted to and from JSON. InVisionViewPagerFragment receives a picture as JSON text in
 * its arguments and rebuilds it with fromJSON, so the key names read here are the contract with
 * whoever builds that text. A failure in either direction is logged and rethrown unchecked.
 */
package com.rt.mobile.english.ui;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class InVisionPictureItem {
    private static final String TAG = "NewsItem";

    private final String id;
    private final String title;
    private final String author;
    private final String image;
    private final String url;
    private final String gallery;

    private InVisionPictureItem(String copyright, String imageUrl, String title, String id, String gallery, String u) {
        this.author = copyright;
        this.image = imageUrl;
        this.title = title;
        this.id = id;
        this.gallery = gallery;
        url = u;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getImageUrl() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getGallery() {
        return gallery;
    }


    @Override
    public String toString() {
        return toJSON().toString();
    }

    public JSONObject toJSON() {
        JSONObject js = new JSONObject();
        try {
            js.put("author", author);
            js.put("image", image);
            js.put("title", title);
            js.put("id", id);
            js.put("gallery", gallery);
            js.put("url", url);
            return js;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "Could not serialize the object to JSON", e);
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Only "image" is required; optString turns every other missing key into "". For example,
     * {"image":"a.jpg"} yields an item whose text fields are all empty.
     */
    public static InVisionPictureItem fromJSON(JSONObject js) {
        try {
            InVisionPictureItem item = new InVisionPictureItem(
                js.optString("author"),
                js.getString("image"),
                js.optString("title"),
                js.optString("id"),
                js.optString("gallery"),
                js.optString("url"));

            return item;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "Could not instantiate object from JSON", e);
            throw new RuntimeException(e.getMessage());
        }
    }
}
