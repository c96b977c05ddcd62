/*
 * Sets the analyticsService and pushService fields of a SettingsActivity. injectMembers sets both
 * at once from the stored Providers, and the static inject methods set one field at a time.
 */
package com.rt.mobile.english.ui;

import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.PushService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<PushService> pushServiceProvider;

  public SettingsActivity_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PushService> pushServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.pushServiceProvider = pushServiceProvider;
  }

  /**
   * Static factory that only forwards both Providers to the constructor and returns a new injector
   * on each call, typed as the MembersInjector interface.
   */
  public static MembersInjector<SettingsActivity> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PushService> pushServiceProvider) {
    return new SettingsActivity_MembersInjector(analyticsServiceProvider, pushServiceProvider);
  }

  /**
   * analyticsService is assigned before pushService, so a failing pushServiceProvider leaves the
   * activity with analyticsService already set.
   */
  @Override
  public void injectMembers(SettingsActivity instance) {
    instance.analyticsService = analyticsServiceProvider.get();
    instance.pushService = pushServiceProvider.get();
  }

  public static void injectAnalyticsService(
      SettingsActivity instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectPushService(
      SettingsActivity instance, PushService pushService) {
    instance.pushService = pushService;
  }
}
