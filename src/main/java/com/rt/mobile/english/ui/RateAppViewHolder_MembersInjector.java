/*
 * Fills the appEventCounter, analyticsService and localeManager fields of a RateAppViewHolder from
 * three Providers held since construction. injectMembers sets all three in one pass. Each static
 * inject method sets a single field from a value the caller already holds, with no Provider
 * involved.
 */
package com.rt.mobile.english.ui;

import com.rt.mobile.english.data.AppEventCounter;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.LocaleManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RateAppViewHolder_MembersInjector implements MembersInjector<RateAppViewHolder> {
  private final Provider<AppEventCounter> appEventCounterProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<LocaleManager> localeManagerProvider;

  /**
   * Stores the Providers without calling them or checking them for null, so a null Provider fails
   * only later, on its get() inside injectMembers.
   */
  public RateAppViewHolder_MembersInjector(Provider<AppEventCounter> appEventCounterProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LocaleManager> localeManagerProvider) {
    this.appEventCounterProvider = appEventCounterProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.localeManagerProvider = localeManagerProvider;
  }

  public static MembersInjector<RateAppViewHolder> create(
      Provider<AppEventCounter> appEventCounterProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LocaleManager> localeManagerProvider) {
    return new RateAppViewHolder_MembersInjector(
        appEventCounterProvider, analyticsServiceProvider, localeManagerProvider);
  }

  /**
   * Calls get() on each Provider anew for every holder, so whether two holders share one object
   * depends on that Provider. If one get() throws, the fields assigned before it stay set and the
   * later ones keep their old values.
   */
  @Override
  public void injectMembers(RateAppViewHolder instance) {
    instance.appEventCounter = appEventCounterProvider.get();
    instance.analyticsService = analyticsServiceProvider.get();
    instance.localeManager = localeManagerProvider.get();
  }

  public static void injectAppEventCounter(
      RateAppViewHolder instance, AppEventCounter appEventCounter) {
    instance.appEventCounter = appEventCounter;
  }

  public static void injectAnalyticsService(
      RateAppViewHolder instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectLocaleManager(
      RateAppViewHolder instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }
}
