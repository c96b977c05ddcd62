/*
 * Starts the app process: onCreate records the instance for static context lookups, sets up
 * logging, lets DaggerApplication build the graph through applicationInjector and inject the push
 * and init services, then registers a process lifecycle observer and runs the init service. The
 * AppComponent kept from that build serves Utils, ApiModule and the fragments, which reach it
 * through get, getAppComponent or inject. attachBaseContext wraps the base context in the stored
 * edition's language before onCreate runs. The analytics tracker is created on first request and
 * then shared.
 */
package com.rt.mobile.english;

import android.content.Context;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.ClassicFlattener;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.rt.mobile.english.data.LocaleHelper;
import com.rt.mobile.english.service.InitService;
import com.rt.mobile.english.service.PushService;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

/**
 * The application: builds the Dagger 2 graph, receives its push and init services from it and
 * hands other objects to the graph's inject method for their class.
 */
public class RTApp extends DaggerApplication {

    /**
     * Set in onCreate, so getAppContext returns null before onCreate has run.
     */
    private static RTApp instance;

    public static boolean isActivityVisible;

    /**
     * Filled by the DaggerApplication injection inside super.onCreate, and null before it.
     */
    @Inject
    PushService pushService;
    @Inject
    InitService initService;

    private AppComponent appComponent;
    private Tracker tracker;

    public static RTApp get(Context context) {
        // The cast holds only because this process's application context is an RTApp; any other
        // application class would throw ClassCastException here.
        return (RTApp) context.getApplicationContext();
    }

    public static Context getAppContext() {
        return instance;
    }

    public static void setIsActivityVisible(boolean visible) {
        isActivityVisible = visible;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // LocaleHelper.onAttach returns the base unchanged until an edition is stored, so a first
        // launch keeps the device language.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void onCreate() {
        // Set first so that code run during injection can already reach getAppContext, as
        // ApiModule.provideBaseURL does.
        instance = this;
        // Every log level goes both to logcat and to the CollectionPrinter.
        XLog.init(LogLevel.ALL, new AndroidPrinter(), new CollectionPrinter(new ClassicFlattener()));
        // DaggerApplication builds the graph through applicationInjector() and injects this app.
        super.onCreate();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
        // The injected fields are only filled by super.onCreate, so these calls must stay below it
        // or they meet null.
        initService.onAttach();
        initService.onCreate();
    }

    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        appComponent = DaggerAppComponent.builder()
                .application(this)
                .rTModule(new RTModule(this))
                .helpServices(new CommonModule(this))
                .flavorServices(new FlavorServicesModule(this))
                .build();
        return appComponent;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * A new graph, so that services built for the previous edition are built again.
     */
    public void resetDagger() {
        // Only replaces appComponent; objects built or injected from the old graph, this app's own
        // fields included, keep what they already hold.
        applicationInjector();
    }

    /**
     * Synchronized so that two threads asking at once share one tracker instead of creating two.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.tracker);
        }
        return tracker;
    }

    /**
     * Dagger 1 style injection: the object goes to the AppComponent inject method for its class.
     */
    public void inject(Object object) {
        try {
            // getMethod needs the parameter type to match the runtime class exactly, so a subclass
            // without its own inject overload fails here even if its parent has one.
            AppComponent.class.getMethod("inject", object.getClass()).invoke(appComponent, object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No AppComponent.inject for " + object.getClass(), e);
        }
    }
}
