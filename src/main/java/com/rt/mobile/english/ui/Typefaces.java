/*
 * Loads font assets lazily into one static map, keyed by asset path, that the whole process
 * shares.
 */
package com.rt.mobile.english.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from the app's assets, kept once per font file name so that list rows do not
 * load the same font again. A font that cannot be loaded gives null, which leaves the default one.
 */
public class Typefaces {
    private static final String TAG = "Typefaces";
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static Typeface get(Context c, String assetFontName) {
        // All map access happens under the map's own lock, so concurrent callers load a given font
        // at most once.
        synchronized (cache) {
            if (!cache.containsKey(assetFontName)) {
                try {
                    cache.put(assetFontName, Typeface.createFromAsset(c.getAssets(), assetFontName));
                } catch (Exception e) {
                    Log.e(TAG, "Could not get typeface '" + assetFontName + "'", e);
                    // Failures are not cached, so the next call for this name tries the asset
                    // again.
                    return null;
                }
            }
            return cache.get(assetFontName);
        }
    }
}
