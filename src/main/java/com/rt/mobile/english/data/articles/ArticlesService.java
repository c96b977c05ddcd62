package com.rt.mobile.english.data.articles;

import com.rt.mobile.english.data.Message;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * Async endpoints. Each result comes wrapped in Message and is delivered to the callback.
 */
public interface ArticlesService {

    @GET("/news")
    public void listSections(Callback<Message<List<Section>>> callback);

    @GET("/news/latest")
    public void getArticlesLatest(Callback<Message<List<Article>>> callback);

    /**
     * Single latest-news item by id. Posts use the separate /posts routes below.
     */
    @GET("/news/latest/{id}")
    public void getArticle(@Path("id") String id, Callback<Message<Article>> callback);

    @GET("/othernews")
    public void listOtherSections(Callback<Message<List<Section>>> callback);

    /**
     * Other-news sections live under their own path, apart from /news sections.
     */
    @GET("/othernews/{section}")
    public void listOtherArticles(@Path("section") String section,
            Callback<Message<List<Article>>> callback);

    @GET("/news/{section}")
    public void listArticles(@Path("section") String section, Callback<Message<List<Article>>> callback);

    @GET("/posts")
    public void getPosts(Callback<Message<List<Article>>> callback);

    @GET("/posts/{id}")
    public void getPost(@Path("id") String id, Callback<Message<Article>> callback);

    /**
     * Called by NoticiasFragment and ViralFragment in Retrofit 2 style. No route for them is known,
     * so they carry no path: a call made through this Retrofit 1 service fails.
     */
    public retrofit2.Call<Message<List<Article>>> getNoticias();

    public retrofit2.Call<Message<List<Article>>> getViral();

}
