/*
 * Stand-in for the Google Analytics entry point: one instance per process, handing out trackers
 * configured by an xml resource id.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        // The xml config is not read here, unlike the real tracker.
        return new Tracker(configResId);
    }
}
