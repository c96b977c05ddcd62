/*
 * Gson fills type, url and title by field name, so renaming a field would leave it null without
 * any error.
 */
package com.rt.mobile.english.data.media;

/**
 * One tab of the media screen: its type ("video" or a gallery list), the url path of its list and
 * its title.
 */
public class Media {
    private String type;
    private String url;
    private String title;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
