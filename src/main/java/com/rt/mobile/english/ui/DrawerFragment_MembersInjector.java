/*
 * Sets the locale manager of a DrawerFragment from one provider. The constructor or create only
 * stores the provider. Each injectMembers call fetches a value and writes it through
 * injectLocaleManager, which callers may also use directly.
 */
package com.rt.mobile.english.ui;

import com.rt.mobile.english.service.LocaleManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DrawerFragment_MembersInjector implements MembersInjector<DrawerFragment> {
  private final Provider<LocaleManager> localeManagerProvider;

  public DrawerFragment_MembersInjector(Provider<LocaleManager> localeManagerProvider) {
    this.localeManagerProvider = localeManagerProvider;
  }

  public static MembersInjector<DrawerFragment> create(Provider<LocaleManager> localeManagerProvider) {
    return new DrawerFragment_MembersInjector(localeManagerProvider);
  }

  @Override
  public void injectMembers(DrawerFragment instance) {
    // The provider is called each time injectMembers runs, not when the injector is built.
    injectLocaleManager(instance, localeManagerProvider.get());
  }

  public static void injectLocaleManager(DrawerFragment instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }
}
