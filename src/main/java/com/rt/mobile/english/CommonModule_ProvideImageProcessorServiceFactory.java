/*
 * Dagger factory for ImageProcessorService. get() forwards to CommonModule's provider, which
 * returns a fresh ImageProcessorServiceImpl on each call. checkNotNullFromProvides turns a null
 * result into an exception.
 */
package com.rt.mobile.english;

import com.rt.mobile.english.service.ImageProcessorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonModule_ProvideImageProcessorServiceFactory implements Factory<ImageProcessorService> {
  private final CommonModule module;

  public CommonModule_ProvideImageProcessorServiceFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public ImageProcessorService get() {
    return provideImageProcessorService(module);
  }

  /**
   * Used where the component needs a Factory object rather than a direct call.
   */
  public static CommonModule_ProvideImageProcessorServiceFactory create(CommonModule module) {
    return new CommonModule_ProvideImageProcessorServiceFactory(module);
  }

  public static ImageProcessorService provideImageProcessorService(CommonModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideImageProcessorService());
  }
}
