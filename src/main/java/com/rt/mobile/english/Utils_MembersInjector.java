/*
 * Dagger members injector for Utils. On each injectMembers call it fills analyticsService,
 * pushService and localeManager from their providers, in that order. Each static inject method
 * writes one field directly, so other generated code can set a single field alone, and those
 * fields in Utils must not be private.
 */
package com.rt.mobile.english;

import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.service.PushService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Utils_MembersInjector implements MembersInjector<Utils> {
  // One provider per injected field. Each is kept for the life of this injector and asked for a
  // value on every injectMembers call.
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<PushService> pushServiceProvider;

  private final Provider<LocaleManager> localeManagerProvider;

  public Utils_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PushService> pushServiceProvider, Provider<LocaleManager> localeManagerProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.pushServiceProvider = pushServiceProvider;
    this.localeManagerProvider = localeManagerProvider;
  }

  public static MembersInjector<Utils> create(
      Provider<AnalyticsService> analyticsServiceProvider, Provider<PushService> pushServiceProvider,
      Provider<LocaleManager> localeManagerProvider) {
    return new Utils_MembersInjector(analyticsServiceProvider, pushServiceProvider, localeManagerProvider);
  }

  // Each get() runs just before its own field is written, so a provider that throws leaves the
  // later fields as they were.
  @Override
  public void injectMembers(Utils instance) {
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectPushService(instance, pushServiceProvider.get());
    injectLocaleManager(instance, localeManagerProvider.get());
  }

  // Called by injectMembers, and callable alone to set only analyticsService, for example from
  // another generated injector.
  @InjectedFieldSignature("com.rt.mobile.english.Utils.analyticsService")
  public static void injectAnalyticsService(Utils instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  // Sets only pushService; the value is whatever the caller passes, null included.
  @InjectedFieldSignature("com.rt.mobile.english.Utils.pushService")
  public static void injectPushService(Utils instance, PushService pushService) {
    instance.pushService = pushService;
  }

  // Sets only localeManager, with the same direct field write as the other two methods.
  @InjectedFieldSignature("com.rt.mobile.english.Utils.localeManager")
  public static void injectLocaleManager(Utils instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }
}
