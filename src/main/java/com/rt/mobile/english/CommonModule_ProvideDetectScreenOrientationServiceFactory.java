/*
 * Dagger factory for the DetectScreenOrientationService binding. Each get() asks CommonModule's
 * provider again, and that provider builds a new DetectScreenOrientationServiceImpl every time. A
 * null from the provider is rejected with an exception rather than injected.
 */
package com.rt.mobile.english;

import com.rt.mobile.english.service.DetectScreenOrientationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonModule_ProvideDetectScreenOrientationServiceFactory implements Factory<DetectScreenOrientationService> {
  private final CommonModule module;

  public CommonModule_ProvideDetectScreenOrientationServiceFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public DetectScreenOrientationService get() {
    return provideDetectScreenOrientationService(module);
  }

  public static CommonModule_ProvideDetectScreenOrientationServiceFactory create(
      CommonModule module) {
    return new CommonModule_ProvideDetectScreenOrientationServiceFactory(module);
  }

  /**
   * The same null check applies whether it is called through get() or directly by the component.
   */
  public static DetectScreenOrientationService provideDetectScreenOrientationService(
      CommonModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDetectScreenOrientationService());
  }
}
