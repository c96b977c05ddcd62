/*
 * Fills the five dependency fields of an ArticleActivity from Dagger providers. injectMembers
 * calls get() once on each provider and assigns the results in a fixed order. The static inject
 * methods each set one field from a value the caller already holds. The fields are written
 * directly, so they must stay non-private and visible from this package.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.AppEventCounter;
import com.rt.mobile.english.data.articles.ArticlesService;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.LocaleManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one provider per field. Each provider's binding, not this class, decides whether get()
 * returns a shared object or a new one.
 */
public final class ArticleActivity_MembersInjector implements MembersInjector<ArticleActivity> {
  private final Provider<AppEventCounter> appEventCounterProvider;

  private final Provider<ArticlesService> articlesServiceProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<LocaleManager> localeManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ArticleActivity_MembersInjector(
      Provider<AppEventCounter> appEventCounterProvider,
      Provider<ArticlesService> articlesServiceProvider,
      Provider<Gson> gsonProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.appEventCounterProvider = appEventCounterProvider;
    this.articlesServiceProvider = articlesServiceProvider;
    this.gsonProvider = gsonProvider;
    this.localeManagerProvider = localeManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Returns a new injector for the five providers; nothing is cached, so each call builds a
   * separate instance.
   */
  public static MembersInjector<ArticleActivity> create(
      Provider<AppEventCounter> appEventCounterProvider,
      Provider<ArticlesService> articlesServiceProvider,
      Provider<Gson> gsonProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ArticleActivity_MembersInjector(
        appEventCounterProvider,
        articlesServiceProvider,
        gsonProvider,
        localeManagerProvider,
        analyticsServiceProvider);
  }

  /**
   * No null checks are made: a null instance throws, and a null value from a provider is stored
   * unchanged.
   */
  @Override
  public void injectMembers(ArticleActivity instance) {
    instance.appEventCounter = appEventCounterProvider.get();
    instance.articlesService = articlesServiceProvider.get();
    instance.gson = gsonProvider.get();
    instance.localeManager = localeManagerProvider.get();
    instance.analyticsService = analyticsServiceProvider.get();
  }

  /**
   * Sets only appEventCounter and leaves the other four fields untouched, for callers that set
   * fields one at a time.
   */
  public static void injectAppEventCounter(
      ArticleActivity instance, AppEventCounter appEventCounter) {
    instance.appEventCounter = appEventCounter;
  }

  public static void injectArticlesService(
      ArticleActivity instance, ArticlesService articlesService) {
    instance.articlesService = articlesService;
  }

  public static void injectGson(ArticleActivity instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectLocaleManager(
      ArticleActivity instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }

  public static void injectAnalyticsService(
      ArticleActivity instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
