/*
 * Sets five fields of a ShowEpisodesRecyclerViewFragment (showsService, imageProcessorService,
 * gson, picasso and analyticsService) from Providers stored at construction. injectMembers pulls
 * from every Provider once per call and assigns in that order. Each static inject method writes
 * one field from a value passed in and leaves the other four alone. The fields are assigned
 * directly, so they must be accessible from this package.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.shows.ShowsService;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.ImageProcessorService;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShowEpisodesRecyclerViewFragment_MembersInjector implements MembersInjector<ShowEpisodesRecyclerViewFragment> {
  private final Provider<ShowsService> showsServiceProvider;

  private final Provider<ImageProcessorService> imageProcessorServiceProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * Only stores the five Providers, in the same order that create passes them. No Provider is
   * called until injectMembers runs.
   */
  public ShowEpisodesRecyclerViewFragment_MembersInjector(
      Provider<ShowsService> showsServiceProvider,
      Provider<ImageProcessorService> imageProcessorServiceProvider, Provider<Gson> gsonProvider,
      Provider<Picasso> picassoProvider, Provider<AnalyticsService> analyticsServiceProvider) {
    this.showsServiceProvider = showsServiceProvider;
    this.imageProcessorServiceProvider = imageProcessorServiceProvider;
    this.gsonProvider = gsonProvider;
    this.picassoProvider = picassoProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ShowEpisodesRecyclerViewFragment> create(
      Provider<ShowsService> showsServiceProvider,
      Provider<ImageProcessorService> imageProcessorServiceProvider, Provider<Gson> gsonProvider,
      Provider<Picasso> picassoProvider, Provider<AnalyticsService> analyticsServiceProvider) {
    return new ShowEpisodesRecyclerViewFragment_MembersInjector(
        showsServiceProvider,
        imageProcessorServiceProvider,
        gsonProvider,
        picassoProvider,
        analyticsServiceProvider);
  }

  /**
   * Has no null check and caches nothing, so one injector can fill many fragments, each getting
   * whatever its Provider returns at that moment. An exception from a later get() leaves the
   * earlier fields, such as showsService, already assigned.
   */
  @Override
  public void injectMembers(ShowEpisodesRecyclerViewFragment instance) {
    instance.showsService = showsServiceProvider.get();
    instance.imageProcessorService = imageProcessorServiceProvider.get();
    instance.gson = gsonProvider.get();
    instance.picasso = picassoProvider.get();
    instance.analyticsService = analyticsServiceProvider.get();
  }

  public static void injectShowsService(
      ShowEpisodesRecyclerViewFragment instance, ShowsService showsService) {
    instance.showsService = showsService;
  }

  public static void injectImageProcessorService(
      ShowEpisodesRecyclerViewFragment instance,
      ImageProcessorService imageProcessorService) {
    instance.imageProcessorService = imageProcessorService;
  }

  public static void injectGson(
      ShowEpisodesRecyclerViewFragment instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectPicasso(
      ShowEpisodesRecyclerViewFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  /**
   * Stores the value as given, so passing null replaces an earlier analyticsService with null. A
   * later injectMembers call would replace it again from the Provider.
   */
  public static void injectAnalyticsService(
      ShowEpisodesRecyclerViewFragment instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
