/*
 * Gson fills id and title from the response keys of the same names; the class only reads them
 * back.
 */
package com.rt.mobile.english.data.articles;

/**
 * A news section: its id names the articles' path, its title names the tab.
 */
public class Section {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
