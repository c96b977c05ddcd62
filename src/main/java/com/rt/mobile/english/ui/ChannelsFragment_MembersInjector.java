/*
 * Takes a channels service, Gson, an analytics service and a cast helper from four providers and
 * writes each into the matching ChannelsFragment field. The constructor keeps the providers. Each
 * injectMembers call asks all four again, in the order channels, Gson, analytics, cast, and passes
 * each value through its own static setter.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.channels.ChannelsService;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.ui.widget.ChromeCast;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns the channels service, Gson, analytics and cast fields of a ChannelsFragment that the caller
 * already owns. Those fields stay unset until injectMembers runs.
 */
public final class ChannelsFragment_MembersInjector implements MembersInjector<ChannelsFragment> {
  private final Provider<ChannelsService> channelsServiceProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<ChromeCast> chromeCastProvider;

  /**
   * No provider is called here; their values are fetched only inside injectMembers.
   */
  public ChannelsFragment_MembersInjector(
      Provider<ChannelsService> channelsServiceProvider,
      Provider<Gson> gsonProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<ChromeCast> chromeCastProvider) {
    this.channelsServiceProvider = channelsServiceProvider;
    this.gsonProvider = gsonProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.chromeCastProvider = chromeCastProvider;
  }

  public static MembersInjector<ChannelsFragment> create(
      Provider<ChannelsService> channelsServiceProvider,
      Provider<Gson> gsonProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<ChromeCast> chromeCastProvider) {
    return new ChannelsFragment_MembersInjector(channelsServiceProvider, gsonProvider, analyticsServiceProvider, chromeCastProvider);
  }

  @Override
  public void injectMembers(ChannelsFragment instance) {
    // If a provider throws partway through, earlier fields keep their new values and later ones
    // stay unset.
    injectChannelsService(instance, channelsServiceProvider.get());
    injectGson(instance, gsonProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectChromeCast(instance, chromeCastProvider.get());
  }

  /**
   * These static setters can be used one at a time without building an injector. Each one writes a
   * package-visible field of the fragment directly.
   */
  public static void injectChannelsService(ChannelsFragment instance, ChannelsService channelsService) {
    instance.channelsService = channelsService;
  }

  public static void injectGson(ChannelsFragment instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectAnalyticsService(ChannelsFragment instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectChromeCast(ChannelsFragment instance, ChromeCast chromeCast) {
    instance.chromeCast = chromeCast;
  }
}
