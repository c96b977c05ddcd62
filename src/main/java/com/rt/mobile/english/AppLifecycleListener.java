/*
 * Mirrors foreground state into a static flag on RTApp: true when the observed lifecycle owner
 * resumes, false when it pauses. Nothing changes until the listener is registered with a
 * lifecycle.
 */
package com.rt.mobile.english;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Tracks whether the application is currently in the foreground.
 */
class AppLifecycleListener implements DefaultLifecycleObserver {

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        RTApp.setIsActivityVisible(true);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        RTApp.setIsActivityVisible(false);
    }
}
