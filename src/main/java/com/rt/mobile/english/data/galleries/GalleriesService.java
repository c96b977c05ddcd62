/*
 * Retrofit endpoints for galleries: one lists all galleries, the other lists one gallery's photos
 * by id, each answering through a Callback wrapping a Message.
 */
package com.rt.mobile.english.data.galleries;

import com.rt.mobile.english.data.Message;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface GalleriesService {
    @GET("/invision")
    void listGalleries(Callback<Message<List<Gallery>>> cb);

    @GET("/invision/{id}/photos")
    void listGalleryPhotos(@Path("id") String galleryId, Callback<Message<List<GalleryPhoto>>> cb);

}
