/*
 * Injects a ShowEpisodeFragment's dependencies from Providers captured at construction. create and
 * the constructor only store the Providers, and nothing is fetched until injectMembers runs.
 * injectMembers calls every Provider once per fragment, in a fixed order. The static inject
 * methods bypass the Providers and write one field from a supplied value, so a caller can use them
 * instead of, or after, injectMembers.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.articles.HtmlService;
import com.rt.mobile.english.data.shows.ShowsService;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.ApiAvailabilityService;
import com.rt.mobile.english.service.LocaleManager;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets seven fields on a ShowEpisodeFragment: gson, htmlService, showsService, analyticsService,
 * localeManager, apiAvailabilityService and picasso. Each field is assigned directly, so all must
 * be reachable from this package.
 */
public final class ShowEpisodeFragment_MembersInjector implements MembersInjector<ShowEpisodeFragment> {
  private final Provider<Gson> gsonProvider;

  private final Provider<HtmlService> htmlServiceProvider;

  private final Provider<ShowsService> showsServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<LocaleManager> localeManagerProvider;

  private final Provider<ApiAvailabilityService> apiAvailabilityServiceProvider;

  private final Provider<Picasso> picassoProvider;

  /**
   * Keeps each Provider unopened and checks nothing, so a null Provider surfaces as a
   * NullPointerException on its get() in injectMembers.
   */
  public ShowEpisodeFragment_MembersInjector(Provider<Gson> gsonProvider,
      Provider<HtmlService> htmlServiceProvider, Provider<ShowsService> showsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<ApiAvailabilityService> apiAvailabilityServiceProvider,
      Provider<Picasso> picassoProvider) {
    this.gsonProvider = gsonProvider;
    this.htmlServiceProvider = htmlServiceProvider;
    this.showsServiceProvider = showsServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.localeManagerProvider = localeManagerProvider;
    this.apiAvailabilityServiceProvider = apiAvailabilityServiceProvider;
    this.picassoProvider = picassoProvider;
  }

  /**
   * Forwards its seven arguments to the constructor in the same order. Every Provider here has a
   * distinct type, so passing them in a mismatched order would not compile.
   */
  public static MembersInjector<ShowEpisodeFragment> create(Provider<Gson> gsonProvider,
      Provider<HtmlService> htmlServiceProvider, Provider<ShowsService> showsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<ApiAvailabilityService> apiAvailabilityServiceProvider,
      Provider<Picasso> picassoProvider) {
    return new ShowEpisodeFragment_MembersInjector(
        gsonProvider,
        htmlServiceProvider,
        showsServiceProvider,
        analyticsServiceProvider,
        localeManagerProvider,
        apiAvailabilityServiceProvider,
        picassoProvider);
  }

  /**
   * Assignment follows the order gson through picasso. If, for example,
   * localeManagerProvider.get() throws, then gson, htmlService, showsService and analyticsService
   * are already set, while apiAvailabilityService and picasso keep their previous values.
   */
  @Override
  public void injectMembers(ShowEpisodeFragment instance) {
    // get() is called again on every injection, so two fragments receive the same object only if
    // the Provider hands back the same one.
    instance.gson = gsonProvider.get();
    instance.htmlService = htmlServiceProvider.get();
    instance.showsService = showsServiceProvider.get();
    instance.analyticsService = analyticsServiceProvider.get();
    instance.localeManager = localeManagerProvider.get();
    instance.apiAvailabilityService = apiAvailabilityServiceProvider.get();
    instance.picasso = picassoProvider.get();
  }

  /**
   * Each static setter writes exactly one field and leaves the other six as they were.
   */
  public static void injectGson(ShowEpisodeFragment instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectHtmlService(
      ShowEpisodeFragment instance, HtmlService htmlService) {
    instance.htmlService = htmlService;
  }

  public static void injectShowsService(
      ShowEpisodeFragment instance, ShowsService showsService) {
    instance.showsService = showsService;
  }

  public static void injectAnalyticsService(
      ShowEpisodeFragment instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectLocaleManager(
      ShowEpisodeFragment instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }

  public static void injectApiAvailabilityService(
      ShowEpisodeFragment instance, ApiAvailabilityService apiAvailabilityService) {
    instance.apiAvailabilityService = apiAvailabilityService;
  }

  /**
   * Like the other setters, stores the argument exactly as given, including null, and never
   * touches picassoProvider. A later injectMembers call therefore overwrites it.
   */
  public static void injectPicasso(ShowEpisodeFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }
}
