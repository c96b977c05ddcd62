/*
 * Injects articlesService, localeManager and gson into an ArticlesRecyclerViewFragment.
 * injectMembers obtains each value from its Dagger provider on every call and assigns it directly.
 * The static inject methods set one field from a ready value, so the target's fields must stay
 * package-visible.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.articles.ArticlesService;
import com.rt.mobile.english.service.LocaleManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Stores the three providers unchanged; the values are resolved only when injection runs.
 */
public final class ArticlesRecyclerViewFragment_MembersInjector implements MembersInjector<ArticlesRecyclerViewFragment> {
  private final Provider<ArticlesService> articlesServiceProvider;

  private final Provider<LocaleManager> localeManagerProvider;

  private final Provider<Gson> gsonProvider;

  public ArticlesRecyclerViewFragment_MembersInjector(
      Provider<ArticlesService> articlesServiceProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<Gson> gsonProvider) {
    this.articlesServiceProvider = articlesServiceProvider;
    this.localeManagerProvider = localeManagerProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<ArticlesRecyclerViewFragment> create(
      Provider<ArticlesService> articlesServiceProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<Gson> gsonProvider) {
    return new ArticlesRecyclerViewFragment_MembersInjector(
        articlesServiceProvider, localeManagerProvider, gsonProvider);
  }

  /**
   * Order is articlesService, then localeManager, then gson. If a provider throws, the fields
   * after it are left as they were.
   */
  @Override
  public void injectMembers(ArticlesRecyclerViewFragment instance) {
    instance.articlesService = articlesServiceProvider.get();
    instance.localeManager = localeManagerProvider.get();
    instance.gson = gsonProvider.get();
  }

  public static void injectArticlesService(
      ArticlesRecyclerViewFragment instance, ArticlesService articlesService) {
    instance.articlesService = articlesService;
  }

  public static void injectLocaleManager(
      ArticlesRecyclerViewFragment instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }

  /**
   * Assigns only the gson field, skipping the provider entirely.
   */
  public static void injectGson(ArticlesRecyclerViewFragment instance, Gson gson) {
    instance.gson = gson;
  }
}
