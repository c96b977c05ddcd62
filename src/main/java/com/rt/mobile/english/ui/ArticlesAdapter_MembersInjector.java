/*
 * Gives an ArticlesAdapter its AppEventCounter, Picasso and AdService. injectMembers takes one
 * value from each Dagger provider per call and stores it in the adapter's package-visible field.
 * The static inject methods set a single field from a supplied value.
 */
package com.rt.mobile.english.ui;

import com.rt.mobile.english.data.AppEventCounter;
import com.rt.mobile.english.service.AdService;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArticlesAdapter_MembersInjector implements MembersInjector<ArticlesAdapter> {
  private final Provider<AppEventCounter> appEventCounterProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<AdService> adServiceProvider;

  public ArticlesAdapter_MembersInjector(
      Provider<AppEventCounter> appEventCounterProvider,
      Provider<Picasso> picassoProvider,
      Provider<AdService> adServiceProvider) {
    this.appEventCounterProvider = appEventCounterProvider;
    this.picassoProvider = picassoProvider;
    this.adServiceProvider = adServiceProvider;
  }

  /**
   * Builds a fresh injector around the same three providers; no instance is reused between calls.
   */
  public static MembersInjector<ArticlesAdapter> create(
      Provider<AppEventCounter> appEventCounterProvider,
      Provider<Picasso> picassoProvider,
      Provider<AdService> adServiceProvider) {
    return new ArticlesAdapter_MembersInjector(
        appEventCounterProvider, picassoProvider, adServiceProvider);
  }

  /**
   * The adapter must already exist, since this only fills fields and does not create the adapter.
   */
  @Override
  public void injectMembers(ArticlesAdapter instance) {
    instance.appEventCounter = appEventCounterProvider.get();
    instance.picasso = picassoProvider.get();
    instance.adService = adServiceProvider.get();
  }

  public static void injectAppEventCounter(
      ArticlesAdapter instance, AppEventCounter appEventCounter) {
    instance.appEventCounter = appEventCounter;
  }

  public static void injectPicasso(ArticlesAdapter instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectAdService(ArticlesAdapter instance, AdService adService) {
    instance.adService = adService;
  }
}
