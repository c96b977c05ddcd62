/*
 * Dagger factory for GalleriesService. It obtains a Retrofit from its provider on each get() and
 * passes it to ApiModule.provideGalleryService.
 */
package com.rt.mobile.english.data;

import com.rt.mobile.english.data.galleries.GalleriesService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideGalleryServiceFactory implements Factory<GalleriesService> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideGalleryServiceFactory(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GalleriesService get() {
    return provideGalleryService(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideGalleryServiceFactory create(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideGalleryServiceFactory(module, retrofitProvider);
  }

  /**
   * The method is named provideGalleryService but returns the GalleriesService type, so search for
   * both spellings when tracing this binding.
   */
  public static GalleriesService provideGalleryService(ApiModule instance, Retrofit retrofit) {
    // A null service from the module throws a NullPointerException here, so the failure appears at
    // injection time rather than at first use.
    return Preconditions.checkNotNullFromProvides(instance.provideGalleryService(retrofit));
  }
}
