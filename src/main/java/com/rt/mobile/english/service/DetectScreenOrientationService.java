/*
 * Reports the screen orientation of a given activity as an int.
 */
package com.rt.mobile.english.service;

import android.app.Activity;

public interface DetectScreenOrientationService {

    int getScreenOrientation(Activity activity);
}
