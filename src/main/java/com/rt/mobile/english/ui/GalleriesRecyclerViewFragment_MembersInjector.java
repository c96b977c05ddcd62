/*
 * Fills a GalleriesRecyclerViewFragment with a galleries service, Gson, a Picasso image loader and
 * an analytics service from four stored providers. The constructor or create only keeps the
 * providers. Each injectMembers call asks all four for values, in the order galleries, Gson,
 * Picasso, analytics, and writes each one through its own static setter.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.galleries.GalleriesService;
import com.rt.mobile.english.service.AnalyticsService;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GalleriesRecyclerViewFragment_MembersInjector implements MembersInjector<GalleriesRecyclerViewFragment> {
  private final Provider<GalleriesService> galleriesServiceProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * Stores the providers without calling any of them. The parameter order must match create.
   */
  public GalleriesRecyclerViewFragment_MembersInjector(
      Provider<GalleriesService> galleriesServiceProvider,
      Provider<Gson> gsonProvider,
      Provider<Picasso> picassoProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.galleriesServiceProvider = galleriesServiceProvider;
    this.gsonProvider = gsonProvider;
    this.picassoProvider = picassoProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<GalleriesRecyclerViewFragment> create(
      Provider<GalleriesService> galleriesServiceProvider,
      Provider<Gson> gsonProvider,
      Provider<Picasso> picassoProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new GalleriesRecyclerViewFragment_MembersInjector(galleriesServiceProvider, gsonProvider, picassoProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(GalleriesRecyclerViewFragment instance) {
    // If a provider throws, the fields assigned above it keep their values and those below stay
    // unset.
    injectGalleriesService(instance, galleriesServiceProvider.get());
    injectGson(instance, gsonProvider.get());
    injectPicasso(instance, picassoProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Each static setter writes one package-visible fragment field directly and can be called on its
   * own to set only that dependency.
   */
  public static void injectGalleriesService(GalleriesRecyclerViewFragment instance, GalleriesService galleriesService) {
    instance.galleriesService = galleriesService;
  }

  public static void injectGson(GalleriesRecyclerViewFragment instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectPicasso(GalleriesRecyclerViewFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectAnalyticsService(GalleriesRecyclerViewFragment instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
