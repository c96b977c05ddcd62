/*
 * Populates a BookmarkReader with Gson, AnalyticsService, LocaleManager and ApiAvailabilityService
 * taken from Dagger providers. injectMembers calls get() once per provider and writes each result
 * into the reader's field. The static inject methods write a single field from a given value.
 * Because assignment is direct, these fields must remain non-private.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.ApiAvailabilityService;
import com.rt.mobile.english.service.LocaleManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * One provider per injected field. The class holds no other state, so one injector can serve many
 * readers.
 */
public final class BookmarkReader_MembersInjector implements MembersInjector<BookmarkReader> {
  private final Provider<Gson> gsonProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<LocaleManager> localeManagerProvider;

  private final Provider<ApiAvailabilityService> apiAvailabilityServiceProvider;

  /**
   * The four providers are assigned to their matching fields by name, one for one.
   */
  public BookmarkReader_MembersInjector(
      Provider<Gson> gsonProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<ApiAvailabilityService> apiAvailabilityServiceProvider) {
    this.gsonProvider = gsonProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.localeManagerProvider = localeManagerProvider;
    this.apiAvailabilityServiceProvider = apiAvailabilityServiceProvider;
  }

  public static MembersInjector<BookmarkReader> create(
      Provider<Gson> gsonProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<ApiAvailabilityService> apiAvailabilityServiceProvider) {
    return new BookmarkReader_MembersInjector(
        gsonProvider,
        analyticsServiceProvider,
        localeManagerProvider,
        apiAvailabilityServiceProvider);
  }

  /**
   * Each field is resolved from its provider at the moment of injection, in declaration order,
   * with no null checks on the instance or the values.
   */
  @Override
  public void injectMembers(BookmarkReader instance) {
    instance.gson = gsonProvider.get();
    instance.analyticsService = analyticsServiceProvider.get();
    instance.localeManager = localeManagerProvider.get();
    instance.apiAvailabilityService = apiAvailabilityServiceProvider.get();
  }

  public static void injectGson(BookmarkReader instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectAnalyticsService(
      BookmarkReader instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectLocaleManager(
      BookmarkReader instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }

  /**
   * Overwrites apiAvailabilityService without consulting its provider.
   */
  public static void injectApiAvailabilityService(
      BookmarkReader instance, ApiAvailabilityService apiAvailabilityService) {
    instance.apiAvailabilityService = apiAvailabilityService;
  }
}
