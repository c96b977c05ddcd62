/*
 * Fills the three @Inject fields of a ViralFragment from providers held since construction.
 * injectMembers asks each provider for a value at the time of the call, in the order articles
 * service, analytics service, Gson, and passes each to a static setter that assigns the field
 * directly. Those setters can also be called on their own to set a single field. They reach
 * package-private fields, so this class has to stay in ViralFragment's package.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.articles.ArticlesService;
import com.rt.mobile.english.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViralFragment_MembersInjector implements MembersInjector<ViralFragment> {
  private final Provider<ArticlesService> articlesServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<Gson> gsonProvider;

  public ViralFragment_MembersInjector(
      Provider<ArticlesService> articlesServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<Gson> gsonProvider) {
    this.articlesServiceProvider = articlesServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Builds an injector that holds the three providers; it does no injection itself.
   */
  public static MembersInjector<ViralFragment> create(
      Provider<ArticlesService> articlesServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<Gson> gsonProvider) {
    return new ViralFragment_MembersInjector(
        articlesServiceProvider, analyticsServiceProvider, gsonProvider);
  }

  @Override
  public void injectMembers(ViralFragment instance) {
    // get() runs on each injection, so whether fragments share an instance depends on how the
    // provider is scoped.
    injectArticlesService(instance, articlesServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static void injectArticlesService(
      ViralFragment instance, ArticlesService articlesService) {
    instance.articlesService = articlesService;
  }

  public static void injectAnalyticsService(
      ViralFragment instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectGson(ViralFragment instance, Gson gson) {
    instance.gson = gson;
  }
}
