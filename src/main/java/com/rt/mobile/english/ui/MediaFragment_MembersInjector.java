/*
 * Gives a MediaFragment its MediaService. injectMembers asks the stored provider for a value on
 * each call and writes it into the fragment's mediaService field.
 */
package com.rt.mobile.english.ui;

import com.rt.mobile.english.data.media.MediaService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaFragment_MembersInjector implements MembersInjector<MediaFragment> {
  private final Provider<MediaService> mediaServiceProvider;
  
  public MediaFragment_MembersInjector(Provider<MediaService> mediaServiceProvider) {
    this.mediaServiceProvider = mediaServiceProvider;
  }

  public static MembersInjector<MediaFragment> create(Provider<MediaService> mediaServiceProvider) {
    return new MediaFragment_MembersInjector(mediaServiceProvider);
  }

  @Override
  public void injectMembers(MediaFragment instance) {
    // The provider is consulted on every injection, so each fragment instance gets whatever the
    // provider returns at that moment.
    injectMediaService(instance, mediaServiceProvider.get());
  }

  public static void injectMediaService(MediaFragment instance, MediaService mediaService) {
    instance.mediaService = mediaService;
  }
}
