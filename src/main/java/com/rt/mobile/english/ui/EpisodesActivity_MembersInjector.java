/*
 * Writes a shows service and a Gson instance into an EpisodesActivity. The constructor or create
 * stores both providers without calling them. Each injectMembers call fetches one value from each
 * provider, shows first and then Gson, and assigns it through the matching static setter, which
 * can also be called alone.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.shows.ShowsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EpisodesActivity_MembersInjector implements MembersInjector<EpisodesActivity> {
  private final Provider<ShowsService> showsServiceProvider;

  private final Provider<Gson> gsonProvider;

  public EpisodesActivity_MembersInjector(
      Provider<ShowsService> showsServiceProvider,
      Provider<Gson> gsonProvider) {
    this.showsServiceProvider = showsServiceProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<EpisodesActivity> create(
      Provider<ShowsService> showsServiceProvider,
      Provider<Gson> gsonProvider) {
    return new EpisodesActivity_MembersInjector(showsServiceProvider, gsonProvider);
  }

  @Override
  public void injectMembers(EpisodesActivity instance) {
    // If the shows provider throws, the Gson field is left unset because its provider is never
    // asked.
    injectShowsService(instance, showsServiceProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  /**
   * Assigns the activity field directly, so the field must be visible from this package.
   */
  public static void injectShowsService(EpisodesActivity instance, ShowsService showsService) {
    instance.showsService = showsService;
  }

  public static void injectGson(EpisodesActivity instance, Gson gson) {
    instance.gson = gson;
  }
}
