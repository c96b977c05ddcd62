/*
 * Dagger members injector that fills the apiAvailabilityService field of an ApiModule that already
 * exists. It pulls one ApiAvailabilityService from the provider it holds and assigns it to the
 * field directly.
 */
package com.rt.mobile.english.data;

import com.rt.mobile.english.service.ApiAvailabilityService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApiModule_MembersInjector implements MembersInjector<ApiModule> {
  private final Provider<ApiAvailabilityService> apiAvailabilityServiceProvider;

  public ApiModule_MembersInjector(Provider<ApiAvailabilityService> apiAvailabilityServiceProvider) {
    this.apiAvailabilityServiceProvider = apiAvailabilityServiceProvider;
  }

  public static MembersInjector<ApiModule> create(
      Provider<ApiAvailabilityService> apiAvailabilityServiceProvider) {
    return new ApiModule_MembersInjector(apiAvailabilityServiceProvider);
  }

  @Override
  public void injectMembers(ApiModule instance) {
    // This calls get() on each injection. Whether repeated injections share one instance depends
    // on how the provider is scoped.
    injectApiAvailabilityService(instance, apiAvailabilityServiceProvider.get());
  }

  public static void injectApiAvailabilityService(ApiModule instance,
      ApiAvailabilityService apiAvailabilityService) {
    instance.apiAvailabilityService = apiAvailabilityService;
  }
}
