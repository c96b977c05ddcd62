/*
 * Fills the eight dependency fields of a MainActivity from eight providers. The constructor or
 * create() stores the providers. injectMembers then asks each provider for a value with get() and
 * passes it to a static setter that writes one field. The providers are read only while
 * injectMembers runs, so each injection pulls fresh values from them. Whether those values are
 * shared objects or new ones depends on how each provider is bound.
 */
package com.rt.mobile.english.ui;

import com.rt.mobile.english.data.AppEventCounter;
import com.rt.mobile.english.data.EditionManager;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.ApiAvailabilityService;
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.service.PushService;
import com.rt.mobile.english.service.RestartService;
import com.rt.mobile.english.service.UpdateService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Implements MembersInjector, so a caller holding only MembersInjector<MainActivity> can fill an
 * existing activity without knowing which fields it has.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * The providers are final and assigned once in the constructor, so one injector can be reused
   * for many activity instances.
   */
  private final Provider<AppEventCounter> appEventCounterProvider;
  private final Provider<EditionManager> editionManagerProvider;
  private final Provider<AnalyticsService> analyticsServiceProvider;
  private final Provider<PushService> pushServiceProvider;
  private final Provider<UpdateService> updateServiceProvider;
  private final Provider<LocaleManager> localeManagerProvider;
  private final Provider<ApiAvailabilityService> apiAvailabilityServiceProvider;
  private final Provider<RestartService> restartServiceProvider;
  
  /**
   * Only stores the providers; it calls no get() and checks nothing for null, so a null or failing
   * provider shows up only when injectMembers runs.
   */
  public MainActivity_MembersInjector(Provider<AppEventCounter> appEventCounterProvider, Provider<EditionManager> editionManagerProvider, Provider<AnalyticsService> analyticsServiceProvider, Provider<PushService> pushServiceProvider, Provider<UpdateService> updateServiceProvider, Provider<LocaleManager> localeManagerProvider, Provider<ApiAvailabilityService> apiAvailabilityServiceProvider, Provider<RestartService> restartServiceProvider) {
    this.appEventCounterProvider = appEventCounterProvider;
    this.editionManagerProvider = editionManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.pushServiceProvider = pushServiceProvider;
    this.updateServiceProvider = updateServiceProvider;
    this.localeManagerProvider = localeManagerProvider;
    this.apiAvailabilityServiceProvider = apiAvailabilityServiceProvider;
    this.restartServiceProvider = restartServiceProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor; it returns the interface type
   * so callers depend only on MembersInjector.
   */
  public static MembersInjector<MainActivity> create(
      Provider<AppEventCounter> appEventCounterProvider, Provider<EditionManager> editionManagerProvider, Provider<AnalyticsService> analyticsServiceProvider, Provider<PushService> pushServiceProvider, Provider<UpdateService> updateServiceProvider, Provider<LocaleManager> localeManagerProvider, Provider<ApiAvailabilityService> apiAvailabilityServiceProvider, Provider<RestartService> restartServiceProvider) {
    return new MainActivity_MembersInjector(appEventCounterProvider, editionManagerProvider, analyticsServiceProvider, pushServiceProvider, updateServiceProvider, localeManagerProvider, apiAvailabilityServiceProvider, restartServiceProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Fields are filled one at a time in this order. If a get() throws, the fields set before it
    // keep their new values and the fields after it are left unchanged.
    injectAppEventCounter(instance, appEventCounterProvider.get());
    injectEditionManager(instance, editionManagerProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectPushService(instance, pushServiceProvider.get());
    injectUpdateService(instance, updateServiceProvider.get());
    injectLocaleManager(instance, localeManagerProvider.get());
    injectApiAvailabilityService(instance, apiAvailabilityServiceProvider.get());
    injectRestartService(instance, restartServiceProvider.get());
  }

  /**
   * Each static setter writes its field directly, with no null check, so the MainActivity field
   * must be visible to this package. A setter can also be called on its own to replace a single
   * dependency, for example in a test.
   */
  public static void injectAppEventCounter(MainActivity instance, AppEventCounter appEventCounter) {
    instance.appEventCounter = appEventCounter;
  }

  public static void injectEditionManager(MainActivity instance, EditionManager editionManager) {
    instance.editionManager = editionManager;
  }

  public static void injectAnalyticsService(MainActivity instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectPushService(MainActivity instance, PushService pushService) {
    instance.pushService = pushService;
  }

  public static void injectUpdateService(MainActivity instance, UpdateService updateService) {
    instance.updateService = updateService;
  }

  public static void injectLocaleManager(MainActivity instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }

  /**
   * Like the other setters, this overwrites any value the field already holds.
   */
  public static void injectApiAvailabilityService(MainActivity instance,
      ApiAvailabilityService apiAvailabilityService) {
    instance.apiAvailabilityService = apiAvailabilityService;
  }

  /**
   * Last in the injectMembers order, so restartService is set only after all seven earlier
   * providers have returned.
   */
  public static void injectRestartService(MainActivity instance, RestartService restartService) {
    instance.restartService = restartService;
  }
}
