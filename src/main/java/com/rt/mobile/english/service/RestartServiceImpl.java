/*
 * Starts the intent in a new task, marked as a main activity restart, then resets the app's Dagger
 * graph.
 */
package com.rt.mobile.english.service;

import android.content.Context;
import android.content.Intent;

import com.rt.mobile.english.RTApp;

public class RestartServiceImpl implements RestartService {

    @Override
    public void restart(Context context, Intent intent) {
        intent.putExtra("restart_main_activity", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // The Dagger graph is reset after startActivity is called, so the relaunch does not reuse
        // the old dependency graph.
        RTApp.get(context).resetDagger();
    }
}
