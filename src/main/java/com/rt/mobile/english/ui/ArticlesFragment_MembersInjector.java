/*
 * Sets the articlesService and localeManager fields of an ArticlesFragment. injectMembers reads
 * each Dagger provider once per call, and the two static methods assign a value the caller
 * supplies. The fields are written directly, so they cannot be private.
 */
package com.rt.mobile.english.ui;

import com.rt.mobile.english.data.articles.ArticlesService;
import com.rt.mobile.english.service.LocaleManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArticlesFragment_MembersInjector implements MembersInjector<ArticlesFragment> {
  private final Provider<ArticlesService> articlesServiceProvider;

  private final Provider<LocaleManager> localeManagerProvider;

  public ArticlesFragment_MembersInjector(
      Provider<ArticlesService> articlesServiceProvider,
      Provider<LocaleManager> localeManagerProvider) {
    this.articlesServiceProvider = articlesServiceProvider;
    this.localeManagerProvider = localeManagerProvider;
  }

  public static MembersInjector<ArticlesFragment> create(
      Provider<ArticlesService> articlesServiceProvider,
      Provider<LocaleManager> localeManagerProvider) {
    return new ArticlesFragment_MembersInjector(articlesServiceProvider, localeManagerProvider);
  }

  /**
   * Both providers are queried on every call, so repeated injection replaces both fields with
   * whatever the providers return then.
   */
  @Override
  public void injectMembers(ArticlesFragment instance) {
    instance.articlesService = articlesServiceProvider.get();
    instance.localeManager = localeManagerProvider.get();
  }

  public static void injectArticlesService(
      ArticlesFragment instance, ArticlesService articlesService) {
    instance.articlesService = articlesService;
  }

  public static void injectLocaleManager(
      ArticlesFragment instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }
}
