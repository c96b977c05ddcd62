/*
 * Dagger factory for Picasso. It combines the Application with a com.squareup.okhttp OkHttpClient
 * from two providers and passes both to DataModule.providePicasso.
 */
package com.rt.mobile.english.data;

import android.app.Application;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvidePicassoFactory implements Factory<Picasso> {
  private final DataModule module;

  private final Provider<Application> appProvider;

  private final Provider<OkHttpClient> clientProvider;

  public DataModule_ProvidePicassoFactory(
      DataModule module, Provider<Application> appProvider, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public Picasso get() {
    // The Application is resolved before the client, following argument order. Both providers are
    // called on every get(), so a provider without caching hands each new Picasso a fresh client.
    return providePicasso(module, appProvider.get(), clientProvider.get());
  }

  public static DataModule_ProvidePicassoFactory create(
      DataModule module,
      Provider<Application> appProvider,
      Provider<OkHttpClient> clientProvider) {
    return new DataModule_ProvidePicassoFactory(module, appProvider, clientProvider);
  }

  public static Picasso providePicasso(
      DataModule instance, Application app, OkHttpClient client) {
    // A null Picasso from the module throws a NullPointerException here instead of reaching
    // image-loading code.
    return Preconditions.checkNotNullFromProvides(instance.providePicasso(app, client));
  }
}
