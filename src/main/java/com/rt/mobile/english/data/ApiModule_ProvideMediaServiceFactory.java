/*
 * Dagger factory for MediaService. It resolves a Retrofit from its provider on each get() and
 * passes it to ApiModule.provideMediaService on the stored module.
 */
package com.rt.mobile.english.data;

import com.rt.mobile.english.data.media.MediaService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideMediaServiceFactory implements Factory<MediaService> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideMediaServiceFactory(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaService get() {
    return provideMediaService(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideMediaServiceFactory create(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideMediaServiceFactory(module, retrofitProvider);
  }

  /**
   * This static entry takes a resolved Retrofit, so no factory object is needed to build the
   * service.
   */
  public static MediaService provideMediaService(ApiModule instance, Retrofit retrofit) {
    // The module's result must not be null; a null result raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideMediaService(retrofit));
  }
}
