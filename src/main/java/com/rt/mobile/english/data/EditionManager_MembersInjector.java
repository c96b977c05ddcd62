/*
 * Dagger members injector for EditionManager. It fills five service fields on an existing
 * EditionManager: push, analytics, locale, restart and API availability. It draws one value from
 * each stored provider and assigns it to the matching field directly. The static inject methods
 * let a caller set any single field with a value it already holds.
 */
package com.rt.mobile.english.data;

import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.ApiAvailabilityService;
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.service.PushService;
import com.rt.mobile.english.service.RestartService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditionManager_MembersInjector implements MembersInjector<EditionManager> {
  private final Provider<PushService> pushServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<LocaleManager> localeManagerProvider;

  private final Provider<RestartService> restartServiceProvider;

  private final Provider<ApiAvailabilityService> apiAvailabilityServiceProvider;

  public EditionManager_MembersInjector(
      Provider<PushService> pushServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<RestartService> restartServiceProvider,
      Provider<ApiAvailabilityService> apiAvailabilityServiceProvider) {
    this.pushServiceProvider = pushServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.localeManagerProvider = localeManagerProvider;
    this.restartServiceProvider = restartServiceProvider;
    this.apiAvailabilityServiceProvider = apiAvailabilityServiceProvider;
  }

  /**
   * Provider arguments are positional and all share the Provider type. The compiler checks their
   * generic types, but keeping the order aligned with the constructor keeps each service in its
   * matching field.
   */
  public static MembersInjector<EditionManager> create(
      Provider<PushService> pushServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<RestartService> restartServiceProvider,
      Provider<ApiAvailabilityService> apiAvailabilityServiceProvider) {
    return new EditionManager_MembersInjector(
        pushServiceProvider,
        analyticsServiceProvider,
        localeManagerProvider,
        restartServiceProvider,
        apiAvailabilityServiceProvider);
  }

  /**
   * The fields are written from outside EditionManager by direct assignment, so they must not be
   * private. Providers are resolved in a fixed order: push, analytics, locale, restart, then API
   * availability. If one get() throws, the fields before it are already set and the later ones
   * keep their previous values.
   */
  @Override
  public void injectMembers(EditionManager instance) {
    injectPushService(instance, pushServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectLocaleManager(instance, localeManagerProvider.get());
    injectRestartService(instance, restartServiceProvider.get());
    // The API availability service is set last, so no code run by the earlier provider calls will
    // see this field populated during injection.
    injectApiAvailabilityService(instance, apiAvailabilityServiceProvider.get());
  }

  /**
   * Each static setter assigns exactly one field and resolves no provider. A caller can therefore
   * supply that dependency directly.
   */
  public static void injectPushService(
      EditionManager instance, PushService pushService) {
    instance.pushService = pushService;
  }

  public static void injectAnalyticsService(
      EditionManager instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectLocaleManager(
      EditionManager instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }

  public static void injectRestartService(
      EditionManager instance, RestartService restartService) {
    instance.restartService = restartService;
  }

  public static void injectApiAvailabilityService(
      EditionManager instance, ApiAvailabilityService apiAvailabilityService) {
    instance.apiAvailabilityService = apiAvailabilityService;
  }
}
