/*
 * Fills the four dependency fields of a MediaGalleriesRecyclerViewFragment: media service, Gson,
 * Picasso and analytics. The constructor or create() keeps one provider per field. injectMembers
 * calls each provider's get() in a fixed order and hands the result to a matching static setter.
 * Each setter assigns one field directly.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.media.MediaService;
import com.rt.mobile.english.service.AnalyticsService;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds only providers, no fragment state, so a single instance can inject any number of
 * fragments.
 */
public final class MediaGalleriesRecyclerViewFragment_MembersInjector implements MembersInjector<MediaGalleriesRecyclerViewFragment> {
  private final Provider<MediaService> mediaServiceProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<Picasso> picassoProvider;
  private final Provider<AnalyticsService> analyticsServiceProvider;
  
  /**
   * Stores the providers without resolving them; null or failing providers are noticed only when
   * injectMembers runs.
   */
  public MediaGalleriesRecyclerViewFragment_MembersInjector(Provider<MediaService> mediaServiceProvider, Provider<Gson> gsonProvider, Provider<Picasso> picassoProvider, Provider<AnalyticsService> analyticsServiceProvider) {
    this.mediaServiceProvider = mediaServiceProvider;
    this.gsonProvider = gsonProvider;
    this.picassoProvider = picassoProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<MediaGalleriesRecyclerViewFragment> create(
      Provider<MediaService> mediaServiceProvider, Provider<Gson> gsonProvider, Provider<Picasso> picassoProvider, Provider<AnalyticsService> analyticsServiceProvider) {
    return new MediaGalleriesRecyclerViewFragment_MembersInjector(mediaServiceProvider, gsonProvider, picassoProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(MediaGalleriesRecyclerViewFragment instance) {
    // The order is media service, Gson, Picasso, analytics. An exception from one get() leaves the
    // earlier fields set and the later ones untouched.
    injectMediaService(instance, mediaServiceProvider.get());
    injectGson(instance, gsonProvider.get());
    injectPicasso(instance, picassoProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * The static setters need non-private fields on the fragment and do no null checks; each can be
   * called alone to replace one dependency.
   */
  public static void injectMediaService(MediaGalleriesRecyclerViewFragment instance,
      MediaService mediaService) {
    instance.mediaService = mediaService;
  }

  public static void injectGson(MediaGalleriesRecyclerViewFragment instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectPicasso(MediaGalleriesRecyclerViewFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectAnalyticsService(MediaGalleriesRecyclerViewFragment instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
