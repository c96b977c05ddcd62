/*
 * Gson fills the id and title of a show loaded on its own; getters only, no derived values.
 */
package com.rt.mobile.english.data.shows;

/**
 * One show as loaded by its id; field names match the response keys.
 */
public class ShowInfo {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
