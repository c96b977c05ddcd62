/*
 * Reports the activity's current orientation from its resources' configuration, which the platform
 * updates when the device rotates.
 */
package com.rt.mobile.english.service;

import android.app.Activity;

public class DetectScreenOrientationServiceImpl implements DetectScreenOrientationService {

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    @Override
    public int getScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}
