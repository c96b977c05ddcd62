/*
 * Sets the locale manager of an EditionActivity from one provider. The constructor or create only
 * stores the provider. Each injectMembers call fetches a value and writes it through
 * injectLocaleManager, which callers may also use on its own.
 */
package com.rt.mobile.english.ui;

import com.rt.mobile.english.service.LocaleManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditionActivity_MembersInjector implements MembersInjector<EditionActivity> {
  private final Provider<LocaleManager> localeManagerProvider;

  public EditionActivity_MembersInjector(Provider<LocaleManager> localeManagerProvider) {
    this.localeManagerProvider = localeManagerProvider;
  }

  public static MembersInjector<EditionActivity> create(Provider<LocaleManager> localeManagerProvider) {
    return new EditionActivity_MembersInjector(localeManagerProvider);
  }

  @Override
  public void injectMembers(EditionActivity instance) {
    // The provider is called each time injectMembers runs, not when the injector is built.
    injectLocaleManager(instance, localeManagerProvider.get());
  }

  public static void injectLocaleManager(EditionActivity instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }
}
