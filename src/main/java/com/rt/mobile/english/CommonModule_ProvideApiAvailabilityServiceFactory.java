/*
 * Dagger factory for the ApiAvailabilityService binding. get() delegates to the static provide
 * method, which calls CommonModule's provider and throws if that returns null. The factory caches
 * nothing, so single-instance behaviour must come from the component that wraps it.
 */
package com.rt.mobile.english;

import com.rt.mobile.english.service.ApiAvailabilityService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonModule_ProvideApiAvailabilityServiceFactory implements Factory<ApiAvailabilityService> {
  private final CommonModule module;

  public CommonModule_ProvideApiAvailabilityServiceFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public ApiAvailabilityService get() {
    return provideApiAvailabilityService(module);
  }

  public static CommonModule_ProvideApiAvailabilityServiceFactory create(CommonModule module) {
    return new CommonModule_ProvideApiAvailabilityServiceFactory(module);
  }

  /**
   * The static form lets the component call the module directly, without creating a factory
   * object.
   */
  public static ApiAvailabilityService provideApiAvailabilityService(CommonModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideApiAvailabilityService());
  }
}
