/*
 * Describes RTModule to Dagger's object graph. The constructor passes the members-injection key
 * for RTApp, no static injections and the included DataModule, and marks the module as incomplete,
 * library and non-overriding. getBindings then registers one singleton Application binding that
 * delegates to the module instance.
 */
package com.rt.mobile.english;

import android.app.Application;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Adapter that registers the bindings provided by {@link RTModule}.
 */
public final class RTModule$$ModuleAdapter extends ModuleAdapter<RTModule> {
  /**
   * The "members/" prefix asks for field injection into RTApp, matching injects in RTModule.
   */
  private static final String[] INJECTS = { "members/com.rt.mobile.english.RTApp", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {
       com.rt.mobile.english.data.DataModule.class,
  };

  public RTModule$$ModuleAdapter() {
    super(com.rt.mobile.english.RTModule.class, INJECTS, STATIC_INJECTIONS,
        false /*complete*/, INCLUDES, true /*library*/, false /*overrides*/);
  }

  @Override public void getBindings(BindingsGroup map, RTModule module) {
    // This key must match the key string passed in the adapter's super call.
    map.contributeProvidesBinding("android.app.Application", new ProvideApplicationProvidesAdapter(module));
  }

  /**
   * Singleton binding that supplies the {@link Application} from
   * {@link RTModule#provideApplication()}.
   */
  public static final class ProvideApplicationProvidesAdapter extends ProvidesBinding<Application>
      implements Provider<Application> {
    private final RTModule module;

    public ProvideApplicationProvidesAdapter(RTModule module) {
      // true marks the binding as singleton; the last two strings name the providing module and
      // method.
      super("android.app.Application", true, "com.rt.mobile.english.RTModule", "provideApplication");
      this.module = module;
      setLibrary(false);
    }

    @Override public Application get() {
      return module.provideApplication();
    }
  }
}
