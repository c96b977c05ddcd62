/*
 * Fills a GetNewsTask's articlesService field after construction: injectMembers pulls one
 * ArticlesService from the stored provider and hands it to the static setter, which writes the
 * field directly.
 */
package com.rt.mobile.english.wear;

import com.rt.mobile.english.data.articles.ArticlesService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetNewsTask_MembersInjector implements MembersInjector<GetNewsTask> {
  private final Provider<ArticlesService> articlesServiceProvider;

  public GetNewsTask_MembersInjector(Provider<ArticlesService> articlesServiceProvider) {
    this.articlesServiceProvider = articlesServiceProvider;
  }

  public static MembersInjector<GetNewsTask> create(
      Provider<ArticlesService> articlesServiceProvider) {
    return new GetNewsTask_MembersInjector(articlesServiceProvider);
  }

  @Override public void injectMembers(GetNewsTask instance) {
    // The provider is asked on every call, so each injected task gets whatever that provider
    // returns then.
    injectArticlesService(instance, articlesServiceProvider.get());
  }

  /**
   * Static, so a caller already holding an ArticlesService can set the field without a provider.
   */
  public static void injectArticlesService(GetNewsTask instance, ArticlesService articlesService) {
    instance.articlesService = articlesService;
  }
}
