/*
 * Writes an analytics service and a locale manager into an EditionFragment the caller already
 * owns. The constructor or create stores both providers without calling them. injectMembers
 * fetches one value from each and assigns it through the matching static setter, analytics first
 * and locale second.
 */
package com.rt.mobile.english.ui;

import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.LocaleManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditionFragment_MembersInjector implements MembersInjector<EditionFragment> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<LocaleManager> localeManagerProvider;

  public EditionFragment_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LocaleManager> localeManagerProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.localeManagerProvider = localeManagerProvider;
  }

  public static MembersInjector<EditionFragment> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LocaleManager> localeManagerProvider) {
    // Static factory equivalent to calling the constructor with the same two providers in the same
    // order.
    return new EditionFragment_MembersInjector(analyticsServiceProvider, localeManagerProvider);
  }

  @Override
  public void injectMembers(EditionFragment instance) {
    // If the analytics provider throws, the locale field is left untouched because its provider is
    // never reached.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectLocaleManager(instance, localeManagerProvider.get());
  }

  /**
   * The static setters assign a package-visible field directly and can be called separately.
   */
  public static void injectAnalyticsService(EditionFragment instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectLocaleManager(EditionFragment instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }
}
