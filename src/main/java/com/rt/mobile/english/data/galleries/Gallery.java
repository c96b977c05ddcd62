/*
 * Gson fills the three fields straight from the response; getters only, nothing is computed.
 */
package com.rt.mobile.english.data.galleries;

/**
 * A photo gallery; field names match the response keys.
 */
public class Gallery {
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
}
