/*
 * Runs app startup: dependency injection, security provider install, crash reporting, Stetho
 * debugging tools and the shared Utils instance. onAttach does nothing.
 */
package com.rt.mobile.english.service;

import android.content.Context;

import com.facebook.stetho.Stetho;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;

public class BaseInitService implements InitService {

    protected Context context;

    public BaseInitService(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onCreate() {
        // Injection runs first, so anything injected into this service is ready before the rest of
        // setup.
        RTApp.get(context).getAppComponent().inject(this);

        try {
            ProviderInstaller.installIfNeeded(context);
        } catch (Exception e) {
        }
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        Stetho.initialize(
            Stetho.newInitializerBuilder(context)
                .enableDumpapp(Stetho.defaultDumperPluginsProvider(context) )
                .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(context))
                .build());

        // Sets the shared Utils instance, created from this context, for use by other code.
        Utils.setInstance(new Utils(context));
    }
}
