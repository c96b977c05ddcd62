/*
 * Dagger factory that supplies Gson by calling ApiModule.provideGson on the given module each time
 * get runs; keeping a single instance is left to the component that wraps this factory.
 */
package com.rt.mobile.english.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.gson.Gson;

/**
 * Supplies the Gson that reads the API's dates and article videos.
 */
public final class ApiModule_ProvideGsonFactory implements Factory<Gson> {
  private final ApiModule module;

  public ApiModule_ProvideGsonFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static ApiModule_ProvideGsonFactory create(ApiModule module) {
    return new ApiModule_ProvideGsonFactory(module);
  }

  public static Gson provideGson(ApiModule instance) {
    // Throws NullPointerException if the provider returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideGson());
  }
}
