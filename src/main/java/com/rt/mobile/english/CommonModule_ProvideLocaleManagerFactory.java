/*
 * Dagger factory for LocaleManager. It delegates to CommonModule's provider and throws on a null
 * result. The factory itself holds no instance, so the @Singleton scope on the provider takes
 * effect only through the component's caching.
 */
package com.rt.mobile.english;

import com.rt.mobile.english.service.LocaleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonModule_ProvideLocaleManagerFactory implements Factory<LocaleManager> {
  private final CommonModule module;

  public CommonModule_ProvideLocaleManagerFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public LocaleManager get() {
    return provideLocaleManager(module);
  }

  public static CommonModule_ProvideLocaleManagerFactory create(CommonModule module) {
    return new CommonModule_ProvideLocaleManagerFactory(module);
  }

  public static LocaleManager provideLocaleManager(CommonModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocaleManager());
  }
}
