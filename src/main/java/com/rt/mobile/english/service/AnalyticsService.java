/*
 * Sends analytics: a locale setting, categorized events with action and name, and named entries.
 */
package com.rt.mobile.english.service;

public interface AnalyticsService {

    void setLocale(String locale);

    void sendEvent(String category, String action, String name);

    void sendAnalytics(String name);
}
