/*
 * Dagger members injector for PushServiceImpl's one injected field. injectMembers asks the
 * provider for a LocaleManager on every call and writes it in through injectLocaleManager. This is
 * what lets PushServiceImpl re-inject on each subscribe or unsubscribe.
 */
package com.rt.mobile.english;

import com.rt.mobile.english.service.LocaleManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PushServiceImpl_MembersInjector implements MembersInjector<PushServiceImpl> {
  private final Provider<LocaleManager> localeManagerProvider;

  public PushServiceImpl_MembersInjector(Provider<LocaleManager> localeManagerProvider) {
    this.localeManagerProvider = localeManagerProvider;
  }

  public static MembersInjector<PushServiceImpl> create(
      Provider<LocaleManager> localeManagerProvider) {
    return new PushServiceImpl_MembersInjector(localeManagerProvider);
  }

  @Override
  public void injectMembers(PushServiceImpl instance) {
    // Whether the same LocaleManager comes back each time depends on the provider's scope, not on
    // this class.
    injectLocaleManager(instance, localeManagerProvider.get());
  }

  @InjectedFieldSignature("com.rt.mobile.english.PushServiceImpl.localeManager")
  public static void injectLocaleManager(PushServiceImpl instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }
}
