/*
 * Fills the four dependency fields of a MediaVideoRecyclerViewFragment with values from four
 * providers. create() or the constructor captures the providers. injectMembers resolves them in a
 * fixed order and hands each value to a static setter that assigns one fragment field. The
 * providers are read at injection time, not when the injector is built.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.media.MediaService;
import com.rt.mobile.english.service.AnalyticsService;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Keeps no fragment state, only providers, so one instance can serve every fragment of this type.
 */
public final class MediaVideoRecyclerViewFragment_MembersInjector implements MembersInjector<MediaVideoRecyclerViewFragment> {
  private final Provider<MediaService> mediaServiceProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<Picasso> picassoProvider;
  private final Provider<AnalyticsService> analyticsServiceProvider;
  
  /**
   * Stores the providers without calling them, so a null or failing provider fails later, inside
   * injectMembers.
   */
  public MediaVideoRecyclerViewFragment_MembersInjector(Provider<MediaService> mediaServiceProvider, Provider<Gson> gsonProvider, Provider<Picasso> picassoProvider, Provider<AnalyticsService> analyticsServiceProvider) {
    this.mediaServiceProvider = mediaServiceProvider;
    this.gsonProvider = gsonProvider;
    this.picassoProvider = picassoProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<MediaVideoRecyclerViewFragment> create(
      Provider<MediaService> mediaServiceProvider, Provider<Gson> gsonProvider, Provider<Picasso> picassoProvider, Provider<AnalyticsService> analyticsServiceProvider) {
    return new MediaVideoRecyclerViewFragment_MembersInjector(mediaServiceProvider, gsonProvider, picassoProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(MediaVideoRecyclerViewFragment instance) {
    // The order is media service, Gson, Picasso, analytics. If a get() throws partway through,
    // only the fields before it have been written.
    injectMediaService(instance, mediaServiceProvider.get());
    injectGson(instance, gsonProvider.get());
    injectPicasso(instance, picassoProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * The static setters assign package-visible fields with no null check; they are usable on their
   * own to swap one dependency.
   */
  public static void injectMediaService(MediaVideoRecyclerViewFragment instance,
      MediaService mediaService) {
    instance.mediaService = mediaService;
  }

  public static void injectGson(MediaVideoRecyclerViewFragment instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectPicasso(MediaVideoRecyclerViewFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectAnalyticsService(MediaVideoRecyclerViewFragment instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
