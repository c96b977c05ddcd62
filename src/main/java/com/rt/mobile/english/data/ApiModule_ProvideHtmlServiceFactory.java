/*
 * Dagger factory for HtmlService. Unlike the other service factories here it does not take a
 * Retrofit. It takes the okhttp3 client and the base HttpUrl directly and passes both to
 * ApiModule.provideHtmlService.
 */
package com.rt.mobile.english.data;

import com.rt.mobile.english.data.articles.HtmlService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class ApiModule_ProvideHtmlServiceFactory implements Factory<HtmlService> {
  private final ApiModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<HttpUrl> baseURLProvider;

  public ApiModule_ProvideHtmlServiceFactory(
      ApiModule module, Provider<OkHttpClient> clientProvider, Provider<HttpUrl> baseURLProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.baseURLProvider = baseURLProvider;
  }

  @Override
  public HtmlService get() {
    // The client provider is resolved before the base-URL provider, following Java's left-to-right
    // argument order. Both are resolved again on every get().
    return provideHtmlService(module, clientProvider.get(), baseURLProvider.get());
  }

  public static ApiModule_ProvideHtmlServiceFactory create(
      ApiModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<HttpUrl> baseURLProvider) {
    return new ApiModule_ProvideHtmlServiceFactory(module, clientProvider, baseURLProvider);
  }

  public static HtmlService provideHtmlService(
      ApiModule instance, OkHttpClient client, HttpUrl baseURL) {
    // A null from provideHtmlService throws a NullPointerException at this point instead of being
    // returned.
    return Preconditions.checkNotNullFromProvides(instance.provideHtmlService(client, baseURL));
  }
}
