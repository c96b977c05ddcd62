/*
 * Declares two void update operations; only checkForUpdates takes an Activity.
 */
package com.rt.mobile.english.service;

import android.app.Activity;

public interface UpdateService {
    void checkForUpdates(Activity activity);
    void checkInstalled();
}
