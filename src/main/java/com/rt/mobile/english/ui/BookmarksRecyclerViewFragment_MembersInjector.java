/*
 * Sets the gson, picasso, analyticsService and localeManager fields of a
 * BookmarksRecyclerViewFragment. injectMembers pulls one value from each Dagger provider per call
 * and assigns it directly. The static methods inject a single field from a value the caller
 * passes, which requires the fields to stay visible from this package.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.LocaleManager;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Providers are retained, not their results, so each injection resolves the values afresh.
 */
public final class BookmarksRecyclerViewFragment_MembersInjector implements MembersInjector<BookmarksRecyclerViewFragment> {
  private final Provider<Gson> gsonProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<LocaleManager> localeManagerProvider;

  public BookmarksRecyclerViewFragment_MembersInjector(
      Provider<Gson> gsonProvider,
      Provider<Picasso> picassoProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LocaleManager> localeManagerProvider) {
    this.gsonProvider = gsonProvider;
    this.picassoProvider = picassoProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.localeManagerProvider = localeManagerProvider;
  }

  public static MembersInjector<BookmarksRecyclerViewFragment> create(
      Provider<Gson> gsonProvider,
      Provider<Picasso> picassoProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LocaleManager> localeManagerProvider) {
    return new BookmarksRecyclerViewFragment_MembersInjector(
        gsonProvider,
        picassoProvider,
        analyticsServiceProvider,
        localeManagerProvider);
  }

  /**
   * Fields are filled in declaration order. A provider that throws stops injection there, leaving
   * the later fields unchanged.
   */
  @Override
  public void injectMembers(BookmarksRecyclerViewFragment instance) {
    instance.gson = gsonProvider.get();
    instance.picasso = picassoProvider.get();
    instance.analyticsService = analyticsServiceProvider.get();
    instance.localeManager = localeManagerProvider.get();
  }

  public static void injectGson(
      BookmarksRecyclerViewFragment instance, Gson gson) {
    instance.gson = gson;
  }

  /**
   * Sets only picasso. The other three fields keep whatever they held, so callers using single
   * setters must set every field they need.
   */
  public static void injectPicasso(
      BookmarksRecyclerViewFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectAnalyticsService(
      BookmarksRecyclerViewFragment instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectLocaleManager(
      BookmarksRecyclerViewFragment instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }
}
