/*
 * Dagger factory for the okhttp3 OkHttpClient. It takes nothing but the module, and each get()
 * runs ApiModule.provideClient once more.
 */
package com.rt.mobile.english.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvideClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  public ApiModule_ProvideClientFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideClient(module);
  }

  public static ApiModule_ProvideClientFactory create(ApiModule module) {
    return new ApiModule_ProvideClientFactory(module);
  }

  public static OkHttpClient provideClient(ApiModule instance) {
    // A null client from the module makes this call throw a NullPointerException rather than
    // return.
    return Preconditions.checkNotNullFromProvides(instance.provideClient());
  }
}
