/*
 * Dagger module that builds this flavor's service implementations from one shared Context.
 * AdService, AnalyticsService and PushService are Singleton-scoped, so the component reuses one
 * instance of each. InitService and UpdateService are unscoped and are built anew for every
 * injection.
 */
package com.rt.mobile.english;

import android.content.Context;

import com.rt.mobile.english.service.AdService;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.InitService;
import com.rt.mobile.english.service.PushService;
import com.rt.mobile.english.service.UpdateService;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class FlavorServicesModule {
    /**
     * Passed to every implementation except UpdateServiceImpl, whose constructor takes no
     * arguments.
     */
    private Context context;

    public FlavorServicesModule(Context context) {
        this.context = context;
    }

    @Provides
    InitService provideInitService() {
        return new InitServiceImpl(context);
    }

    @Singleton
    @Provides
    AdService provideAdService() {
        return new AdServiceImpl(context);
    }

    @Singleton
    @Provides
    AnalyticsService provideAnalytics() {
        return new AnalyticsServiceImpl(context);
    }

    @Singleton
    @Provides
    PushService providePushes() {
        return new PushServiceImpl(context);
    }

    @Provides
    UpdateService provideUpdateService() {
        return new UpdateServiceImpl();
    }
}
