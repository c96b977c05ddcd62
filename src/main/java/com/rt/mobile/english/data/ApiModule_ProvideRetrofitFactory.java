/*
 * Dagger factory for Retrofit. It gathers a Gson, an okhttp3 client and the base HttpUrl from
 * three providers and passes them to ApiModule.provideRetrofit. The article, channel, gallery,
 * media, show and video factories in this package each take a Provider<Retrofit> as their input.
 */
package com.rt.mobile.english.data;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final ApiModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<HttpUrl> baseURLProvider;

  public ApiModule_ProvideRetrofitFactory(
      ApiModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<HttpUrl> baseURLProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
    this.baseURLProvider = baseURLProvider;
  }

  @Override
  public Retrofit get() {
    // The three providers are called in argument order: Gson first, then the client, then the base
    // URL. A provider that throws stops the calls after it.
    return provideRetrofit(module, gsonProvider.get(), clientProvider.get(), baseURLProvider.get());
  }

  public static ApiModule_ProvideRetrofitFactory create(
      ApiModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<HttpUrl> baseURLProvider) {
    return new ApiModule_ProvideRetrofitFactory(module, gsonProvider, clientProvider, baseURLProvider);
  }

  public static Retrofit provideRetrofit(
      ApiModule instance, Gson gson, OkHttpClient client, HttpUrl baseURL) {
    // A null Retrofit from the module throws a NullPointerException here, before any service
    // factory can receive it.
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(gson, client, baseURL));
  }
}
