/*
 * Dagger members injector that fills RTApp's fields: the dispatching Android injector used by
 * DaggerApplication, then pushService and initService. Each provider is read once per
 * injectMembers call. The static inject methods write a single field directly, so they can also be
 * called alone by other generated code.
 */
package com.rt.mobile.english;

import com.rt.mobile.english.service.InitService;
import com.rt.mobile.english.service.PushService;

import dagger.MembersInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RTApp_MembersInjector implements MembersInjector<RTApp> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<PushService> pushServiceProvider;

  private final Provider<InitService> initServiceProvider;

  public RTApp_MembersInjector(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<PushService> pushServiceProvider, Provider<InitService> initServiceProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.pushServiceProvider = pushServiceProvider;
    this.initServiceProvider = initServiceProvider;
  }

  public static MembersInjector<RTApp> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<PushService> pushServiceProvider, Provider<InitService> initServiceProvider) {
    return new RTApp_MembersInjector(androidInjectorProvider, pushServiceProvider, initServiceProvider);
  }

  // Fields are set in a fixed order: androidInjector through DaggerApplication's own injector,
  // then pushService, then initService. A provider that throws leaves the fields after it unset.
  @Override
  public void injectMembers(RTApp instance) {
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectPushService(instance, pushServiceProvider.get());
    injectInitService(instance, initServiceProvider.get());
  }

  // Assigns the field directly, so pushService must not be private in RTApp.
  @InjectedFieldSignature("com.rt.mobile.english.RTApp.pushService")
  public static void injectPushService(RTApp instance, PushService pushService) {
    instance.pushService = pushService;
  }

  // Same direct write for initService, which likewise must not be private.
  @InjectedFieldSignature("com.rt.mobile.english.RTApp.initService")
  public static void injectInitService(RTApp instance, InitService initService) {
    instance.initService = initService;
  }
}
