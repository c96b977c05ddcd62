/*
 * Dagger factory for AppEventCounter. Each get() resolves the Application from its provider and
 * passes it to DataModule.provideAppEventCounter.
 */
package com.rt.mobile.english.data;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideAppEventCounterFactory implements Factory<AppEventCounter> {
  private final DataModule module;

  private final Provider<Application> appProvider;

  public DataModule_ProvideAppEventCounterFactory(
      DataModule module, Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public AppEventCounter get() {
    return provideAppEventCounter(module, appProvider.get());
  }

  public static DataModule_ProvideAppEventCounterFactory create(
      DataModule module, Provider<Application> appProvider) {
    return new DataModule_ProvideAppEventCounterFactory(module, appProvider);
  }

  /**
   * Takes an Application the caller has already resolved, so no factory instance is needed.
   */
  public static AppEventCounter provideAppEventCounter(
      DataModule instance, Application app) {
    // A null counter from the module throws a NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideAppEventCounter(app));
  }
}
