/*
 * Single Retrofit endpoint listing video episodes, delivered asynchronously through a Callback.
 */
package com.rt.mobile.english.data.videos;

import com.rt.mobile.english.data.Message;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;

public interface VideoService {
    @GET("/inmotion/videos")
    void listEpisodes(Callback<Message<List<VideoEpisode>>> cb);
}
