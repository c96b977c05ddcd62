/*
 * Retrofit endpoints for media. The two "/{url}" methods let the caller pass the whole relative
 * path; which method is called decides whether the reply parses as video episodes or galleries.
 */
package com.rt.mobile.english.data.media;

import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.galleries.Gallery;
import com.rt.mobile.english.data.videos.VideoEpisode;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface MediaService {

    @GET("/media")
    void  getListMedia(Callback<Message<List<Media>>> cb);

    @GET("/{url}")
    void listVideo(@Path("url") String url, Callback<Message<List<VideoEpisode>>> cb);

    @GET("/{url}")
    void listGalleries(@Path("url") String url, Callback<Message<List<Gallery>>> cb);

}
