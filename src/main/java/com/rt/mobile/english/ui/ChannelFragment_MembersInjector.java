/*
 * Fills the cast, Gson, channels, locale and screen-orientation fields of a ChannelFragment the
 * caller already holds, using five stored providers. The constructor or create keeps the
 * providers. injectMembers then asks each provider for one value and hands it to the matching
 * static inject method, which writes the field directly. Nothing is cached here, so every
 * injectMembers call asks all five providers again, and whether they give new or shared objects
 * depends on how each provider is bound.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.channels.ChannelsService;
import com.rt.mobile.english.service.DetectScreenOrientationService;
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.ui.widget.ChromeCast;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChannelFragment_MembersInjector implements MembersInjector<ChannelFragment> {
  private final Provider<ChromeCast> chromeCastProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<ChannelsService> channelsServiceProvider;

  private final Provider<LocaleManager> localeManagerProvider;

  private final Provider<DetectScreenOrientationService> screenOrientationServiceProvider;

  /**
   * Only stores the providers without calling any of them, so no dependency is resolved until
   * injectMembers runs. The parameter order must match create.
   */
  public ChannelFragment_MembersInjector(
      Provider<ChromeCast> chromeCastProvider,
      Provider<Gson> gsonProvider,
      Provider<ChannelsService> channelsServiceProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<DetectScreenOrientationService> screenOrientationServiceProvider) {
    this.chromeCastProvider = chromeCastProvider;
    this.gsonProvider = gsonProvider;
    this.channelsServiceProvider = channelsServiceProvider;
    this.localeManagerProvider = localeManagerProvider;
    this.screenOrientationServiceProvider = screenOrientationServiceProvider;
  }

  /**
   * Static factory with the same effect as the constructor, returned as a
   * MembersInjector<ChannelFragment>.
   */
  public static MembersInjector<ChannelFragment> create(
      Provider<ChromeCast> chromeCastProvider,
      Provider<Gson> gsonProvider,
      Provider<ChannelsService> channelsServiceProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<DetectScreenOrientationService> screenOrientationServiceProvider) {
    return new ChannelFragment_MembersInjector(chromeCastProvider, gsonProvider, channelsServiceProvider, localeManagerProvider, screenOrientationServiceProvider);
  }

  @Override
  public void injectMembers(ChannelFragment instance) {
    // Fields are set in this fixed order. If a provider throws, the fields set above it stay
    // assigned and those below stay unset.
    injectChromeCast(instance, chromeCastProvider.get());
    injectGson(instance, gsonProvider.get());
    injectChannelsService(instance, channelsServiceProvider.get());
    injectLocaleManager(instance, localeManagerProvider.get());
    injectScreenOrientationService(instance, screenOrientationServiceProvider.get());
  }

  /**
   * Each static inject method writes one field and can be called alone to set only that
   * dependency. The field is assigned directly, so it must be visible from this package.
   */
  public static void injectChromeCast(ChannelFragment instance, ChromeCast chromeCast) {
    instance.chromeCast = chromeCast;
  }

  public static void injectGson(ChannelFragment instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectChannelsService(ChannelFragment instance, ChannelsService channelsService) {
    instance.channelsService = channelsService;
  }

  public static void injectLocaleManager(ChannelFragment instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }

  public static void injectScreenOrientationService(ChannelFragment instance, DetectScreenOrientationService screenOrientationService) {
    instance.screenOrientationService = screenOrientationService;
  }
}
