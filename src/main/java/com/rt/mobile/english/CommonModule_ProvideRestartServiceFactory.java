/*
 * Dagger factory for RestartService. Each get() calls CommonModule's provider, which creates a new
 * RestartServiceImpl, and throws if the provider returns null. No instance is kept between calls.
 */
package com.rt.mobile.english;

import com.rt.mobile.english.service.RestartService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonModule_ProvideRestartServiceFactory implements Factory<RestartService> {
  private final CommonModule module;

  public CommonModule_ProvideRestartServiceFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public RestartService get() {
    return provideRestartService(module);
  }

  public static CommonModule_ProvideRestartServiceFactory create(CommonModule module) {
    return new CommonModule_ProvideRestartServiceFactory(module);
  }

  public static RestartService provideRestartService(CommonModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideRestartService());
  }
}
