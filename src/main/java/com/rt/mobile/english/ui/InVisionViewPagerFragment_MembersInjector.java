/*
 * Writes a Picasso image loader and an analytics service into an InVisionViewPagerFragment. The
 * constructor or create stores both providers without calling them. Each injectMembers call
 * fetches Picasso first and analytics second, assigning each through its own static setter.
 */
package com.rt.mobile.english.ui;

import com.rt.mobile.english.service.AnalyticsService;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InVisionViewPagerFragment_MembersInjector implements MembersInjector<InVisionViewPagerFragment> {
  private final Provider<Picasso> picassoProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public InVisionViewPagerFragment_MembersInjector(
      Provider<Picasso> picassoProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.picassoProvider = picassoProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<InVisionViewPagerFragment> create(
      Provider<Picasso> picassoProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new InVisionViewPagerFragment_MembersInjector(picassoProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(InVisionViewPagerFragment instance) {
    // If the Picasso provider throws, the analytics field stays unset because its provider is
    // never asked.
    injectPicasso(instance, picassoProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Assigns the fragment field directly, so it must be visible from this package. It can be called
   * alone to set just this dependency.
   */
  public static void injectPicasso(InVisionViewPagerFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectAnalyticsService(InVisionViewPagerFragment instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
