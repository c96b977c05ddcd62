/*
 * Injects five dependencies into a VideoEpisodesRecyclerViewFragment: videoService, gson, picasso,
 * analyticsService and localeManager. The constructor and create only keep the Providers.
 * injectMembers then calls each Provider and writes the result straight into the fragment's
 * fields. Each static inject method instead writes a single field from a value the caller
 * supplies.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.videos.VideoService;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.LocaleManager;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoEpisodesRecyclerViewFragment_MembersInjector implements MembersInjector<VideoEpisodesRecyclerViewFragment> {
  private final Provider<VideoService> videoServiceProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<LocaleManager> localeManagerProvider;

  /**
   * Checks no argument, so a null Provider is kept and fails with a NullPointerException only when
   * injectMembers calls it.
   */
  public VideoEpisodesRecyclerViewFragment_MembersInjector(
      Provider<VideoService> videoServiceProvider, Provider<Gson> gsonProvider,
      Provider<Picasso> picassoProvider, Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LocaleManager> localeManagerProvider) {
    this.videoServiceProvider = videoServiceProvider;
    this.gsonProvider = gsonProvider;
    this.picassoProvider = picassoProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.localeManagerProvider = localeManagerProvider;
  }

  public static MembersInjector<VideoEpisodesRecyclerViewFragment> create(
      Provider<VideoService> videoServiceProvider, Provider<Gson> gsonProvider,
      Provider<Picasso> picassoProvider, Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LocaleManager> localeManagerProvider) {
    return new VideoEpisodesRecyclerViewFragment_MembersInjector(
        videoServiceProvider,
        gsonProvider,
        picassoProvider,
        analyticsServiceProvider,
        localeManagerProvider);
  }

  /**
   * Writes the fields in the order videoService, gson, picasso, analyticsService, localeManager.
   * Running it again replaces all five with fresh get() results, undoing any value set earlier
   * through the static inject methods.
   */
  @Override
  public void injectMembers(VideoEpisodesRecyclerViewFragment instance) {
    instance.videoService = videoServiceProvider.get();
    instance.gson = gsonProvider.get();
    instance.picasso = picassoProvider.get();
    instance.analyticsService = analyticsServiceProvider.get();
    instance.localeManager = localeManagerProvider.get();
  }

  public static void injectVideoService(
      VideoEpisodesRecyclerViewFragment instance, VideoService videoService) {
    instance.videoService = videoService;
  }

  public static void injectGson(
      VideoEpisodesRecyclerViewFragment instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectPicasso(
      VideoEpisodesRecyclerViewFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectAnalyticsService(
      VideoEpisodesRecyclerViewFragment instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  /**
   * Sets localeManager alone and leaves the other four fields and all the Providers as they were.
   * A later injectMembers call would overwrite it.
   */
  public static void injectLocaleManager(
      VideoEpisodesRecyclerViewFragment instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }
}
