/*
 * Dagger factory for ChannelsService. Every get() fetches a Retrofit from its provider and hands
 * it to ApiModule.provideChannelsService on the stored module.
 */
package com.rt.mobile.english.data;

import com.rt.mobile.english.data.channels.ChannelsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideChannelsServiceFactory implements Factory<ChannelsService> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideChannelsServiceFactory(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ChannelsService get() {
    return provideChannelsService(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideChannelsServiceFactory create(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideChannelsServiceFactory(module, retrofitProvider);
  }

  /**
   * Callers that already hold a Retrofit can use this static form directly without an instance of
   * the factory.
   */
  public static ChannelsService provideChannelsService(ApiModule instance, Retrofit retrofit) {
    // If provideChannelsService returns null, a NullPointerException is thrown at this point
    // rather than later in the code that uses the service.
    return Preconditions.checkNotNullFromProvides(instance.provideChannelsService(retrofit));
  }
}
