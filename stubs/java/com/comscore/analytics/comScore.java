/*
 * Stand-in for the comScore analytics SDK (not served by any registry): a plain host stand-in
 * that records the app's foreground and user-experience state instead of reporting it.
 */
package com.comscore.analytics;

public class comScore {

    private static boolean foreground;
    private static boolean uxActive;

    public static void onEnterForeground() {
        foreground = true;
    }

    public static void onExitForeground() {
        foreground = false;
    }

    public static void onUxActive() {
        uxActive = true;
    }

    public static void onUxInactive() {
        uxActive = false;
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static boolean isUxActive() {
        return uxActive;
    }
}
