/*
 * Dagger factory for InitService. Its empty scope metadata marks the binding as unscoped, so each
 * get calls provideInitService again and returns a new InitServiceImpl. A null from the module
 * method makes checkNotNullFromProvides throw instead of injecting null.
 */
package com.rt.mobile.english;

import com.rt.mobile.english.service.InitService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FlavorServicesModule_ProvideInitServiceFactory implements Factory<InitService> {
  private final FlavorServicesModule module;

  public FlavorServicesModule_ProvideInitServiceFactory(FlavorServicesModule module) {
    this.module = module;
  }

  @Override
  public InitService get() {
    return provideInitService(module);
  }

  public static FlavorServicesModule_ProvideInitServiceFactory create(FlavorServicesModule module) {
    return new FlavorServicesModule_ProvideInitServiceFactory(module);
  }

  public static InitService provideInitService(FlavorServicesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideInitService());
  }
}
