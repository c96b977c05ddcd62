/*
 * Retrofit interface that lists live video channels and, for a channel id, its schedule items.
 * Each result is wrapped in a Message envelope and delivered through callbacks.
 */
package com.rt.mobile.english.data.channels;

import com.rt.mobile.english.data.Message;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface ChannelsService {

    @GET("/video")
    public void listChannels(Callback<Message<List<Channel>>> callback);

    @GET("/video/{id}/schedule")
    public void listScheduleItems(@Path("id") String id,
            Callback<Message<List<ScheduleItem>>> callback);
}
