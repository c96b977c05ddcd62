/*
 * Gives a NoticiasFragment its article service, Gson and analytics service. The constructor or
 * create() stores one provider per field. injectMembers calls each provider's get() in a fixed
 * order and passes the value to a static setter that assigns the fragment field. NoticiasFragment
 * starts this through its app component in onAttach, before it issues its first request.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.articles.ArticlesService;
import com.rt.mobile.english.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds only providers, so one injector can be reused for every NoticiasFragment.
 */
public final class NoticiasFragment_MembersInjector implements MembersInjector<NoticiasFragment> {
  private final Provider<ArticlesService> articlesServiceProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<AnalyticsService> analyticsServiceProvider;
  
  /**
   * Only stores the providers; nothing is resolved or checked until injectMembers runs.
   */
  public NoticiasFragment_MembersInjector(Provider<ArticlesService> articlesServiceProvider, Provider<Gson> gsonProvider, Provider<AnalyticsService> analyticsServiceProvider) {
    this.articlesServiceProvider = articlesServiceProvider;
    this.gsonProvider = gsonProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<NoticiasFragment> create(Provider<ArticlesService> articlesServiceProvider, Provider<Gson> gsonProvider, Provider<AnalyticsService> analyticsServiceProvider) {
    return new NoticiasFragment_MembersInjector(articlesServiceProvider, gsonProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(NoticiasFragment instance) {
    // articlesService is set first. An exception from a later get() leaves it assigned and the
    // later fields unchanged.
    injectArticlesService(instance, articlesServiceProvider.get());
    injectGson(instance, gsonProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * The static setters write package-visible fields directly, without null checks, and can be
   * called alone to replace one dependency.
   */
  public static void injectArticlesService(NoticiasFragment instance,
      ArticlesService articlesService) {
    instance.articlesService = articlesService;
  }

  public static void injectGson(NoticiasFragment instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectAnalyticsService(NoticiasFragment instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
