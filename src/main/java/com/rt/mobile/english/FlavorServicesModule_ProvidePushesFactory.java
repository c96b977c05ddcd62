/*
 * Dagger factory for the PushService binding. get and the static providePushes both run the
 * module's providePushes, and a null result throws. Reuse of one PushServiceImpl comes from the
 * component honouring the Singleton scope metadata, not from this class.
 */
package com.rt.mobile.english;

import com.rt.mobile.english.service.PushService;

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
public final class FlavorServicesModule_ProvidePushesFactory implements Factory<PushService> {
  private final FlavorServicesModule module;

  public FlavorServicesModule_ProvidePushesFactory(FlavorServicesModule module) {
    this.module = module;
  }

  @Override
  public PushService get() {
    return providePushes(module);
  }

  public static FlavorServicesModule_ProvidePushesFactory create(FlavorServicesModule module) {
    return new FlavorServicesModule_ProvidePushesFactory(module);
  }

  public static PushService providePushes(FlavorServicesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePushes());
  }
}
