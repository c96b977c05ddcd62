/*
 * Show model for a SoundCloud entry, holding a URL and an image; the image doubles as the show's
 * image URL.
 */
package com.rt.mobile.english.data.shows;

/**
 * Model for show soundcloud
 */
public class ShowSoundcloud extends Show {

    private String url;
    private String image;

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    @Override
    public String getImageUrl() {
        return getImage();
    }
}
