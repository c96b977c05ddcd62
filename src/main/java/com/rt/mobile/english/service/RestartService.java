/*
 * Restarts the app by starting a given intent.
 */
package com.rt.mobile.english.service;

import android.content.Context;
import android.content.Intent;

public interface RestartService {
    void restart(Context context, Intent intent);
}
