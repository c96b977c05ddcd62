/*
 * Gson fills the fields from the response; getImage returns the raw field, while getImageUrl is
 * the one a subclass can override, so callers wanting a subclass's URL must use it.
 */
package com.rt.mobile.english.data.shows;

/**
 * A show in the shows grid; field names match the response keys. Subclasses may give another image
 * URL through getImageUrl.
 */
public class Show {
    private String id;
    private String title;
    private String image;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        return image;
    }
}
