/*
 * Dagger factory that yields the AdService from FlavorServicesModule.provideAdService. Both get
 * and the static provideAdService call the module method, and checkNotNullFromProvides throws if
 * it returns null. The Singleton scope metadata does not make this class cache anything; one
 * shared instance comes from the component wrapping this factory.
 */
package com.rt.mobile.english;

import com.rt.mobile.english.service.AdService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FlavorServicesModule_ProvideAdServiceFactory implements Factory<AdService> {
  private final FlavorServicesModule module;

  public FlavorServicesModule_ProvideAdServiceFactory(FlavorServicesModule module) {
    this.module = module;
  }

  @Override
  public AdService get() {
    return provideAdService(module);
  }

  public static FlavorServicesModule_ProvideAdServiceFactory create(FlavorServicesModule module) {
    return new FlavorServicesModule_ProvideAdServiceFactory(module);
  }

  public static AdService provideAdService(FlavorServicesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAdService());
  }
}
