/*
 * Dagger module that returns the RTApp given to its constructor as the singleton Application
 * binding and includes DataModule's bindings.
 */
package com.rt.mobile.english;

import android.app.Application;

import com.rt.mobile.english.data.DataModule;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(
        includes = DataModule.class,
        injects = RTApp.class
)
public final class RTModule {
    private final RTApp app;

    public RTModule(RTApp app) {
        this.app = app;
    }

    @Provides
    @Singleton
    Application provideApplication() { return app; }
}
