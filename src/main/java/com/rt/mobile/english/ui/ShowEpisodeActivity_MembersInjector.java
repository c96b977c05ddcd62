/*
 * Sets the showsService and gson fields of a ShowEpisodeActivity. injectMembers pulls both from
 * the stored Providers, and each static inject method takes a ready value for one field.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.shows.ShowsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShowEpisodeActivity_MembersInjector implements MembersInjector<ShowEpisodeActivity> {
  private final Provider<ShowsService> showsServiceProvider;

  private final Provider<Gson> gsonProvider;

  public ShowEpisodeActivity_MembersInjector(
      Provider<ShowsService> showsServiceProvider,
      Provider<Gson> gsonProvider) {
    this.showsServiceProvider = showsServiceProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<ShowEpisodeActivity> create(
      Provider<ShowsService> showsServiceProvider,
      Provider<Gson> gsonProvider) {
    return new ShowEpisodeActivity_MembersInjector(showsServiceProvider, gsonProvider);
  }

  /**
   * Each call reads both Providers again, so one injector can serve many activities. The fields
   * are written directly, so they must be visible within this package.
   */
  @Override
  public void injectMembers(ShowEpisodeActivity instance) {
    instance.showsService = showsServiceProvider.get();
    instance.gson = gsonProvider.get();
  }

  public static void injectShowsService(
      ShowEpisodeActivity instance, ShowsService showsService) {
    instance.showsService = showsService;
  }

  public static void injectGson(
      ShowEpisodeActivity instance, Gson gson) {
    instance.gson = gson;
  }
}
