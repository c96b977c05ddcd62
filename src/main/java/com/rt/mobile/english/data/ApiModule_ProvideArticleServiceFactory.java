/*
 * Dagger factory for ArticlesService. Each get() asks its Retrofit provider for an instance and
 * passes it to ApiModule.provideArticleService on the stored module.
 */
package com.rt.mobile.english.data;

import com.rt.mobile.english.data.articles.ArticlesService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideArticleServiceFactory implements Factory<ArticlesService> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideArticleServiceFactory(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ArticlesService get() {
    return provideArticleService(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideArticleServiceFactory create(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideArticleServiceFactory(module, retrofitProvider);
  }

  /**
   * This static form takes an already resolved Retrofit, so a caller can build the service without
   * creating a factory.
   */
  public static ArticlesService provideArticleService(ApiModule instance, Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null.
    // A missing service therefore fails here rather than at its first use.
    return Preconditions.checkNotNullFromProvides(instance.provideArticleService(retrofit));
  }
}
