/*
 * Dagger module that builds shared services from the one Context passed in at construction. The
 * locale manager and the API availability service are singleton-scoped, so a component builds each
 * only once. The restart, screen-orientation and image-processor services are unscoped, so every
 * injection gets a new object.
 */
package com.rt.mobile.english;

import android.content.Context;

import com.rt.mobile.english.service.ApiAvailabilityService;
import com.rt.mobile.english.service.ApiAvailabilityServiceImpl;
import com.rt.mobile.english.service.DetectScreenOrientationService;
import com.rt.mobile.english.service.DetectScreenOrientationServiceImpl;
import com.rt.mobile.english.service.ImageProcessorService;
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.service.LocaleManagerImpl;
import com.rt.mobile.english.service.RestartService;
import com.rt.mobile.english.service.RestartServiceImpl;
import com.rt.mobile.english.service.URLConfigManagerImpl;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Common module
 */
@Module
public class CommonModule {

    /**
     * Kept for the module's lifetime and passed to each service constructor that takes a context.
     */
    private Context context;

    public CommonModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    LocaleManager provideLocaleManager() {
        return new LocaleManagerImpl(context);
    }

    @Provides
    @Singleton
    ApiAvailabilityService provideApiAvailabilityService() {
        // Builds its own LocaleManagerImpl and URLConfigManagerImpl instead of using the
        // LocaleManager binding above, so these instances are separate from that singleton.
        return new ApiAvailabilityServiceImpl(context,
            new URLConfigManagerImpl(context, new LocaleManagerImpl(context)));
    }

    @Provides
    RestartService provideRestartService() {
        return new RestartServiceImpl();
    }

    @Provides
    DetectScreenOrientationService provideDetectScreenOrientationService() {
        return new DetectScreenOrientationServiceImpl();
    }

    @Provides
    ImageProcessorService provideImageProcessorService() {
        return new ImageProcessorServiceImpl();
    }
}
