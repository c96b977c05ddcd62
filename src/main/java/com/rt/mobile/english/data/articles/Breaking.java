/*
 * Gson fills the single title field from the response; there are no setters.
 */
package com.rt.mobile.english.data.articles;

/**
 * A breaking news line shown above an article list.
 */
public class Breaking {
    private String title;

    public String getTitle() {
        return title;
    }
}
