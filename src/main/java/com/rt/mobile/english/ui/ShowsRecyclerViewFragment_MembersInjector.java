/*
 * Fills four fields of a ShowsRecyclerViewFragment (showsService, gson, picasso and
 * analyticsService). It sets them all together from the Providers kept since construction, or one
 * at a time through the static inject methods, which take a ready value.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.shows.ShowsService;
import com.rt.mobile.english.service.AnalyticsService;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShowsRecyclerViewFragment_MembersInjector implements MembersInjector<ShowsRecyclerViewFragment> {
  private final Provider<ShowsService> showsServiceProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ShowsRecyclerViewFragment_MembersInjector(Provider<ShowsService> showsServiceProvider,
      Provider<Gson> gsonProvider, Provider<Picasso> picassoProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.showsServiceProvider = showsServiceProvider;
    this.gsonProvider = gsonProvider;
    this.picassoProvider = picassoProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Returns a new injector on every call. It neither caches nor shares instances, and it only
   * forwards the four Providers in order.
   */
  public static MembersInjector<ShowsRecyclerViewFragment> create(
      Provider<ShowsService> showsServiceProvider, Provider<Gson> gsonProvider,
      Provider<Picasso> picassoProvider, Provider<AnalyticsService> analyticsServiceProvider) {
    return new ShowsRecyclerViewFragment_MembersInjector(
        showsServiceProvider, gsonProvider, picassoProvider, analyticsServiceProvider);
  }

  /**
   * Each call asks every Provider again in field order, showsService first and analyticsService
   * last. A throwing Provider stops the sequence, so the fields after it keep their earlier
   * values.
   */
  @Override
  public void injectMembers(ShowsRecyclerViewFragment instance) {
    instance.showsService = showsServiceProvider.get();
    instance.gson = gsonProvider.get();
    instance.picasso = picassoProvider.get();
    instance.analyticsService = analyticsServiceProvider.get();
  }

  public static void injectShowsService(
      ShowsRecyclerViewFragment instance, ShowsService showsService) {
    instance.showsService = showsService;
  }

  public static void injectGson(
      ShowsRecyclerViewFragment instance, Gson gson) {
    instance.gson = gson;
  }

  /**
   * Writes only picasso and ignores picassoProvider, so a value set here is overwritten if
   * injectMembers runs afterwards.
   */
  public static void injectPicasso(
      ShowsRecyclerViewFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectAnalyticsService(
      ShowsRecyclerViewFragment instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
