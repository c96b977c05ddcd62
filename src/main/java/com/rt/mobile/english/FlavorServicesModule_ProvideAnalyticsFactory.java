/*
 * Dagger factory for the AnalyticsService binding. get delegates to the static provideAnalytics,
 * which calls the module's provideAnalytics and throws if it yields null. The Singleton metadata
 * is read by the component, which does the caching; this class builds a new AnalyticsServiceImpl
 * on every get call it receives.
 */
package com.rt.mobile.english;

import com.rt.mobile.english.service.AnalyticsService;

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
public final class FlavorServicesModule_ProvideAnalyticsFactory implements Factory<AnalyticsService> {
  private final FlavorServicesModule module;

  public FlavorServicesModule_ProvideAnalyticsFactory(FlavorServicesModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsService get() {
    return provideAnalytics(module);
  }

  public static FlavorServicesModule_ProvideAnalyticsFactory create(
      FlavorServicesModule module) {
    return new FlavorServicesModule_ProvideAnalyticsFactory(module);
  }

  public static AnalyticsService provideAnalytics(FlavorServicesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnalytics());
  }
}
