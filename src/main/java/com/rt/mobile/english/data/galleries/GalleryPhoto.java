/*
 * Has no accessors; Gson reads and writes its private fields directly, so renaming a field changes
 * its JSON key.
 */
package com.rt.mobile.english.data.galleries;

/**
 * One photo of a gallery. It is only carried on as JSON, so its field names are both the response
 * keys and the keys InVisionPictureItem.fromJSON reads back.
 */
public class GalleryPhoto {
    private String id;
    private String gallery;
    private String title;
    private String author;
    private String image;
    private String url;
}
