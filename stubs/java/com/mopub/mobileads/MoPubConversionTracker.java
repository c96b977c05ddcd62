/*
 * Stand-in for MoPub's conversion tracker (the ad SDK is retired and not served): a plain ad-service
 * stand-in that reports nothing; it only notes, per package, that the app was opened.
 */
package com.mopub.mobileads;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class MoPubConversionTracker {

    private static final Set<String> reported = new HashSet<>();

    public void reportAppOpen(Context context) {
        reported.add(context.getPackageName());
    }

    public static boolean wasReported(String packageName) {
        return reported.contains(packageName);
    }
}
