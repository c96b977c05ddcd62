/*
 * Gives an OpedgeFragment its article service, Gson and analytics service, the same three
 * dependencies as the NoticiasFragment injector. create() or the constructor stores one provider
 * per field. injectMembers resolves the providers in a fixed order and hands each value to a
 * static setter that writes one fragment field. The providers are read at injection time, not when
 * the injector is built.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.articles.ArticlesService;
import com.rt.mobile.english.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Keeps no per-fragment state, so a single instance can inject many OpedgeFragment objects.
 */
public final class OpedgeFragment_MembersInjector implements MembersInjector<OpedgeFragment> {
  private final Provider<ArticlesService> articlesServiceProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<AnalyticsService> analyticsServiceProvider;
  
  /**
   * Stores the providers without calling them, so a null or failing provider fails later, in
   * injectMembers.
   */
  public OpedgeFragment_MembersInjector(Provider<ArticlesService> articlesServiceProvider, Provider<Gson> gsonProvider, Provider<AnalyticsService> analyticsServiceProvider) {
    this.articlesServiceProvider = articlesServiceProvider;
    this.gsonProvider = gsonProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<OpedgeFragment> create(Provider<ArticlesService> articlesServiceProvider, Provider<Gson> gsonProvider, Provider<AnalyticsService> analyticsServiceProvider) {
    return new OpedgeFragment_MembersInjector(articlesServiceProvider, gsonProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(OpedgeFragment instance) {
    // The order is article service, Gson, analytics. If a get() throws, the fields already written
    // keep their values.
    injectArticlesService(instance, articlesServiceProvider.get());
    injectGson(instance, gsonProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * The static setters assign package-visible fields with no null check, and each can be used on
   * its own.
   */
  public static void injectArticlesService(OpedgeFragment instance,
      ArticlesService articlesService) {
    instance.articlesService = articlesService;
  }

  public static void injectGson(OpedgeFragment instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectAnalyticsService(OpedgeFragment instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
