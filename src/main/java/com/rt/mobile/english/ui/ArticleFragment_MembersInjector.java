/*
 * Supplies an ArticleFragment with its Gson, HtmlService, AnalyticsService, LocaleManager and
 * ApiAvailabilityService through Dagger providers. The constructor stores the providers, and
 * injectMembers pulls one value from each and writes it straight into the fragment's
 * package-visible fields. The static inject methods cover single fields when the value is already
 * at hand.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.articles.HtmlService;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.ApiAvailabilityService;
import com.rt.mobile.english.service.LocaleManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Keeps the providers rather than their values, so every injectMembers call asks each provider
 * again.
 */
public final class ArticleFragment_MembersInjector implements MembersInjector<ArticleFragment> {
  private final Provider<Gson> gsonProvider;

  private final Provider<HtmlService> htmlServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<LocaleManager> localeManagerProvider;

  private final Provider<ApiAvailabilityService> apiAvailabilityServiceProvider;

  /**
   * Argument order must match the parameter list, because all five parameters are distinct
   * provider types and are assigned by name.
   */
  public ArticleFragment_MembersInjector(
      Provider<Gson> gsonProvider,
      Provider<HtmlService> htmlServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<ApiAvailabilityService> apiAvailabilityServiceProvider) {
    this.gsonProvider = gsonProvider;
    this.htmlServiceProvider = htmlServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.localeManagerProvider = localeManagerProvider;
    this.apiAvailabilityServiceProvider = apiAvailabilityServiceProvider;
  }

  public static MembersInjector<ArticleFragment> create(
      Provider<Gson> gsonProvider,
      Provider<HtmlService> htmlServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<ApiAvailabilityService> apiAvailabilityServiceProvider) {
    return new ArticleFragment_MembersInjector(
        gsonProvider,
        htmlServiceProvider,
        analyticsServiceProvider,
        localeManagerProvider,
        apiAvailabilityServiceProvider);
  }

  /**
   * Each get() runs before its field is assigned. If a provider throws, the fields before it are
   * already set and the ones after it keep their old values.
   */
  @Override
  public void injectMembers(ArticleFragment instance) {
    instance.gson = gsonProvider.get();
    instance.htmlService = htmlServiceProvider.get();
    instance.analyticsService = analyticsServiceProvider.get();
    instance.localeManager = localeManagerProvider.get();
    instance.apiAvailabilityService = apiAvailabilityServiceProvider.get();
  }

  public static void injectGson(ArticleFragment instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectHtmlService(
      ArticleFragment instance, HtmlService htmlService) {
    instance.htmlService = htmlService;
  }

  public static void injectAnalyticsService(
      ArticleFragment instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectLocaleManager(
      ArticleFragment instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }

  /**
   * Writes apiAvailabilityService alone; calling it again simply overwrites the earlier value.
   */
  public static void injectApiAvailabilityService(
      ArticleFragment instance, ApiAvailabilityService apiAvailabilityService) {
    instance.apiAvailabilityService = apiAvailabilityService;
  }
}
