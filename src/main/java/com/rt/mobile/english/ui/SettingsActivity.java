/*
 * Loads the settings screen from R.xml.settings and reacts to changes of the notifications switch.
 * It listens for preference changes only while resumed, registering in onResume and unregistering
 * in onPause. When the notifications key changes, it subscribes or unsubscribes through the push
 * service.
 */
package com.rt.mobile.english.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.PushService;

import javax.inject.Inject;

/**
 * The article lists' presentation (card or list) and breaking news notifications. The lists
 * listen for the presentation themselves; switching notifications subscribes or unsubscribes the
 * edition's push topics.
 */
public class SettingsActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Inject
    AnalyticsService analyticsService;
    @Inject
    PushService pushService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RTApp.get(this).getAppComponent().inject(this);
        addPreferencesFromResource(R.xml.settings);
        analyticsService.sendAnalytics(getString(R.string.drawer_section_settings));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the screen is resumed, so preference changes made while it is
        // paused are not acted on here.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (getString(R.string.settings_notifications_enabled).equals(key)) {
            // Reads the new value, taking true when the key is absent.
            if (preferences.getBoolean(key, true)) {
                pushService.subscribe(null);
            } else {
                pushService.unsubscribe(null);
            }
        }
    }
}
