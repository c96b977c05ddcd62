/*
 * Writes a Gson and a Picasso, obtained from providers, straight into a fragment's fields. create
 * and the constructor only store the providers, and nothing is fetched until injectMembers.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the Gson and Picasso fields of an existing VideoEpisodeFragment. Neither field is set before
 * injectMembers runs.
 */
public final class VideoEpisodeFragment_MembersInjector implements MembersInjector<VideoEpisodeFragment> {
  private final Provider<Gson> gsonProvider;

  private final Provider<Picasso> picassoProvider;

  public VideoEpisodeFragment_MembersInjector(Provider<Gson> gsonProvider,
      Provider<Picasso> picassoProvider) {
    this.gsonProvider = gsonProvider;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<VideoEpisodeFragment> create(Provider<Gson> gsonProvider,
      Provider<Picasso> picassoProvider) {
    return new VideoEpisodeFragment_MembersInjector(gsonProvider, picassoProvider);
  }

  @Override
  public void injectMembers(VideoEpisodeFragment instance) {
    // Each call asks both providers again, and the providers decide whether that yields shared
    // instances; Gson is set before Picasso.
    injectGson(instance, gsonProvider.get());
    injectPicasso(instance, picassoProvider.get());
  }

  /**
   * These static setters assign the fields directly, so those fields must stay non-private and
   * visible from this package.
   */
  public static void injectGson(VideoEpisodeFragment instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectPicasso(VideoEpisodeFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }
}
