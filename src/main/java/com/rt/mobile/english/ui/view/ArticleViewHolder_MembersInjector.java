/*
 * Fills ArticleViewHolder's localeManager from a provider held since construction; injectMembers
 * takes a value from the provider on each call and hands it to the static injectLocaleManager,
 * which assigns the field directly and can also be called on its own.
 */
package com.rt.mobile.english.ui.view;

import com.rt.mobile.english.service.LocaleManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArticleViewHolder_MembersInjector implements MembersInjector<ArticleViewHolder> {
  private final Provider<LocaleManager> localeManagerProvider;

  public ArticleViewHolder_MembersInjector(
      Provider<LocaleManager> localeManagerProvider) {
    this.localeManagerProvider = localeManagerProvider;
  }

  public static MembersInjector<ArticleViewHolder> create(
      Provider<LocaleManager> localeManagerProvider) {
    return new ArticleViewHolder_MembersInjector(localeManagerProvider);
  }

  @Override
  public void injectMembers(ArticleViewHolder instance) {
    injectLocaleManager(instance, localeManagerProvider.get());
  }

  public static void injectLocaleManager(
      ArticleViewHolder instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }
}
