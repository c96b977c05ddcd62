/*
 * Stand-in for a Google Analytics tracker: it keeps the tracker's parameters and records every hit
 * sent, with those parameters, instead of sending it to Google.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, String> params = new HashMap<>();
    private final List<Map<String, String>> sent = new ArrayList<>();
    private final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void set(String name, String value) {
        params.put(name, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setLanguage(String language) {
        set("&ul", language);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        set("&ate", enabled ? "1" : "0");
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(params);
        all.putAll(hit);
        sent.add(all);
    }

    public List<Map<String, String>> getSentHits() {
        return sent;
    }

    public int getConfigResId() {
        return configResId;
    }
}
