/*
 * Dagger factory for the image OkHttpClient. This is the com.squareup.okhttp type, a different
 * class from the okhttp3 client used by the ApiModule factories. Each get() resolves the
 * Application and passes it to DataModule.provideOkHttpImageClient.
 */
package com.rt.mobile.english.data;

import android.app.Application;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideOkHttpImageClientFactory implements Factory<OkHttpClient> {
  private final DataModule module;

  private final Provider<Application> appProvider;

  public DataModule_ProvideOkHttpImageClientFactory(
      DataModule module, Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpImageClient(module, appProvider.get());
  }

  public static DataModule_ProvideOkHttpImageClientFactory create(
      DataModule module, Provider<Application> appProvider) {
    return new DataModule_ProvideOkHttpImageClientFactory(module, appProvider);
  }

  /**
   * The JSON client factory returns this same OkHttpClient type. Pick the static method by name,
   * not by return type.
   */
  public static OkHttpClient provideOkHttpImageClient(
      DataModule instance, Application app) {
    // A null client from the module makes this call throw a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpImageClient(app));
  }
}
