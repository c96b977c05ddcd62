/*
 * Dagger factory for the base HttpUrl. It has no dependencies beyond the module, and every get()
 * calls ApiModule.provideBaseURL again.
 */
package com.rt.mobile.english.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.HttpUrl;

public final class ApiModule_ProvideBaseURLFactory implements Factory<HttpUrl> {
  private final ApiModule module;

  public ApiModule_ProvideBaseURLFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public HttpUrl get() {
    return provideBaseURL(module);
  }

  public static ApiModule_ProvideBaseURLFactory create(ApiModule module) {
    return new ApiModule_ProvideBaseURLFactory(module);
  }

  public static HttpUrl provideBaseURL(ApiModule instance) {
    // A null from the module throws a NullPointerException here instead of reaching the classes
    // that use the URL.
    return Preconditions.checkNotNullFromProvides(instance.provideBaseURL());
  }
}
