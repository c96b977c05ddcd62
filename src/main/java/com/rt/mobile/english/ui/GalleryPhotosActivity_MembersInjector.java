/*
 * Writes Gson, a galleries service and an analytics service into a GalleryPhotosActivity from
 * three providers. The constructor or create keeps the providers uncalled. Each injectMembers call
 * fetches a value from each, in the order Gson, galleries, analytics, and hands it to the matching
 * static setter.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.galleries.GalleriesService;
import com.rt.mobile.english.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GalleryPhotosActivity_MembersInjector implements MembersInjector<GalleryPhotosActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<GalleriesService> galleriesServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * Parameter order here, and in create, is Gson, galleries, analytics, which differs from the
   * fragment injectors for galleries.
   */
  public GalleryPhotosActivity_MembersInjector(
      Provider<Gson> gsonProvider,
      Provider<GalleriesService> galleriesServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.gsonProvider = gsonProvider;
    this.galleriesServiceProvider = galleriesServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<GalleryPhotosActivity> create(
      Provider<Gson> gsonProvider,
      Provider<GalleriesService> galleriesServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new GalleryPhotosActivity_MembersInjector(gsonProvider, galleriesServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(GalleryPhotosActivity instance) {
    // If a provider throws, the fields assigned above it stay set and the later ones stay unset.
    injectGson(instance, gsonProvider.get());
    injectGalleriesService(instance, galleriesServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Each static setter writes one package-visible activity field and can be used without an
   * injector instance.
   */
  public static void injectGson(GalleryPhotosActivity instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectGalleriesService(GalleryPhotosActivity instance, GalleriesService galleriesService) {
    instance.galleriesService = galleriesService;
  }

  public static void injectAnalyticsService(GalleryPhotosActivity instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
