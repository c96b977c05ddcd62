/*
 * Dagger factory for ShowsService. Each get() pulls a Retrofit from its provider and passes it to
 * ApiModule.provideShowService.
 */
package com.rt.mobile.english.data;

import com.rt.mobile.english.data.shows.ShowsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideShowServiceFactory implements Factory<ShowsService> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideShowServiceFactory(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ShowsService get() {
    return provideShowService(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideShowServiceFactory create(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideShowServiceFactory(module, retrofitProvider);
  }

  /**
   * With this static form a caller passes in a Retrofit it already holds, without creating a
   * factory.
   */
  public static ShowsService provideShowService(ApiModule instance, Retrofit retrofit) {
    // A null service from the module becomes a NullPointerException here rather than being
    // returned.
    return Preconditions.checkNotNullFromProvides(instance.provideShowService(retrofit));
  }
}
