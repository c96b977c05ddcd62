/*
 * Dagger factory for UpdateService. The scope metadata is empty, so the binding is unscoped and
 * every get returns a new UpdateServiceImpl from the module. The null check in
 * provideUpdateService turns a null from the module into an exception rather than an injected
 * null.
 */
package com.rt.mobile.english;

import com.rt.mobile.english.service.UpdateService;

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
public final class FlavorServicesModule_ProvideUpdateServiceFactory implements Factory<UpdateService> {
  private final FlavorServicesModule module;

  public FlavorServicesModule_ProvideUpdateServiceFactory(FlavorServicesModule module) {
    this.module = module;
  }

  @Override
  public UpdateService get() {
    return provideUpdateService(module);
  }

  public static FlavorServicesModule_ProvideUpdateServiceFactory create(
      FlavorServicesModule module) {
    return new FlavorServicesModule_ProvideUpdateServiceFactory(module);
  }

  public static UpdateService provideUpdateService(FlavorServicesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideUpdateService());
  }
}
