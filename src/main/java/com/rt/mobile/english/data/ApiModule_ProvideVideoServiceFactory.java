/*
 * Dagger factory for VideoService. On every get() it takes a Retrofit from its provider and hands
 * it to ApiModule.provideVideoService.
 */
package com.rt.mobile.english.data;

import com.rt.mobile.english.data.videos.VideoService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideVideoServiceFactory implements Factory<VideoService> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideVideoServiceFactory(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VideoService get() {
    return provideVideoService(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideVideoServiceFactory create(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideVideoServiceFactory(module, retrofitProvider);
  }

  /**
   * This static form builds the service from a Retrofit the caller already holds, without creating
   * a factory.
   */
  public static VideoService provideVideoService(ApiModule instance, Retrofit retrofit) {
    // If the module returns null, this call throws a NullPointerException instead of passing the
    // null on.
    return Preconditions.checkNotNullFromProvides(instance.provideVideoService(retrofit));
  }
}
