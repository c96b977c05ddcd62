/*
 * Injects three fields into an ArticleSectionFragment: articlesService, analyticsService and
 * localeManager. injectMembers fetches a value from each Dagger provider on every call and assigns
 * it directly, so these fields must remain accessible from this package. The static setters do the
 * same for one field each.
 */
package com.rt.mobile.english.ui;

import com.rt.mobile.english.data.articles.ArticlesService;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.LocaleManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The providers are fixed at construction and cannot be swapped afterwards.
 */
public final class ArticleSectionFragment_MembersInjector implements MembersInjector<ArticleSectionFragment> {
  private final Provider<ArticlesService> articlesServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<LocaleManager> localeManagerProvider;

  public ArticleSectionFragment_MembersInjector(
      Provider<ArticlesService> articlesServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LocaleManager> localeManagerProvider) {
    this.articlesServiceProvider = articlesServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.localeManagerProvider = localeManagerProvider;
  }

  public static MembersInjector<ArticleSectionFragment> create(
      Provider<ArticlesService> articlesServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LocaleManager> localeManagerProvider) {
    return new ArticleSectionFragment_MembersInjector(
        articlesServiceProvider, analyticsServiceProvider, localeManagerProvider);
  }

  /**
   * Assignments run in declaration order. Calling this twice fetches fresh provider values and
   * overwrites the earlier ones.
   */
  @Override
  public void injectMembers(ArticleSectionFragment instance) {
    instance.articlesService = articlesServiceProvider.get();
    instance.analyticsService = analyticsServiceProvider.get();
    instance.localeManager = localeManagerProvider.get();
  }

  /**
   * Bypasses the provider and stores the given object, null included, because nothing is checked.
   */
  public static void injectArticlesService(
      ArticleSectionFragment instance, ArticlesService articlesService) {
    instance.articlesService = articlesService;
  }

  public static void injectAnalyticsService(
      ArticleSectionFragment instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectLocaleManager(
      ArticleSectionFragment instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }
}
