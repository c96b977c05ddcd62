/*
 * Retrofit endpoints for shows: the list of shows, one show's info, its episode list and a single
 * episode. The single-episode path needs both ids, filled into {show_id} and {episode_id} in that
 * order.
 */
package com.rt.mobile.english.data.shows;

import com.rt.mobile.english.data.Message;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface ShowsService {

    @GET("/shows")
    void listShows(Callback<Message<List<Show>>> cb);

    @GET("/shows/{id}")
    void getShow(@Path("id") String showId, Callback<Message<ShowInfo>> cb);

    @GET("/shows/{id}/episodes")
    void listEpisodes(@Path("id") String showId, Callback<Message<List<ShowEpisode>>> cb);

    @GET("/shows/{show_id}/{episode_id}")
    void getEpisode(@Path("show_id") String shoId, @Path("episode_id") String episodeId,
                    Callback<Message<ShowEpisode>> cb);
}
