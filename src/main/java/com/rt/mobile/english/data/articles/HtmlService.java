/*
 * Retrofit interface that fetches an article or a post as raw HTML and delivers the body string to
 * the callback asynchronously.
 */
package com.rt.mobile.english.data.articles;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface HtmlService {

    @GET("/news/latest/{id}/html")
    public void getArticle(@Path("id") String id, Callback<String> callback);

    @GET("/posts/{id}/html")
    public void getPost(@Path("id") String id, Callback<String> callback);

}
