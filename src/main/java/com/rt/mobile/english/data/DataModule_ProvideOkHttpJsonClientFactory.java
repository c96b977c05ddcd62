/*
 * Dagger factory for the JSON OkHttpClient of the com.squareup.okhttp type. On every get() it
 * resolves the Application and hands it to DataModule.provideOkHttpJsonClient.
 */
package com.rt.mobile.english.data;

import android.app.Application;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideOkHttpJsonClientFactory implements Factory<OkHttpClient> {
  private final DataModule module;

  private final Provider<Application> appProvider;

  public DataModule_ProvideOkHttpJsonClientFactory(
      DataModule module, Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpJsonClient(module, appProvider.get());
  }

  public static DataModule_ProvideOkHttpJsonClientFactory create(
      DataModule module, Provider<Application> appProvider) {
    return new DataModule_ProvideOkHttpJsonClientFactory(module, appProvider);
  }

  /**
   * This shares its return type with provideOkHttpImageClient, so callers are told apart only by
   * the method name.
   */
  public static OkHttpClient provideOkHttpJsonClient(
      DataModule instance, Application app) {
    // The module's result must be non-null; a null result raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpJsonClient(app));
  }
}
