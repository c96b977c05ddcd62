/*
 * Sends screen views and events to Google Analytics through one tracker per instance, which is
 * created on first use from the app's tracker configuration. The constructor reads the stored
 * locale, or the default one, lowercases it and passes it to setLocale. So every new instance
 * starts by sending a new-session screen view tagged with that locale. Later hits reuse the same
 * tracker, which keeps the language and custom dimension set there.
 */
package com.rt.mobile.english;

import android.content.Context;

import com.elvishew.xlog.XLog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.service.LocaleManagerImpl;

public class AnalyticsServiceImpl implements AnalyticsService {

    private static final String TAG = "AnalyticsService";

    private final Context context;
    /**
     * Null until getTracker first runs; after that every method shares this one tracker.
     */
    private Tracker tracker;

    final LocaleManager localeManager;

    public AnalyticsServiceImpl(Context context) {
        this.context = context;
        localeManager = new LocaleManagerImpl(context);
        setLocale(localeManager.getLocaleOrDefault().toString().toLowerCase());
    }

    @Override
    public void sendAnalytics(String screenName) {
        XLog.tag(TAG).i("Tracking screen name " + screenName);
        getTracker(context).setScreenName(screenName);
        getTracker(context).send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void sendEvent(String category, String action, String label) {
        XLog.tag(TAG).i("Tracking category: " + category + "; action: " + action + "; label: " + label);
        // With a null context the event is only logged, not sent.
        if (context != null)
            getTracker(context).send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    @Override
    public void setLocale(String locale) {
        XLog.tag(TAG).i("Set locale to " + locale);
        Tracker t = getTracker(context); 
        t.setLanguage(locale);
        // Sets custom dimension 1 on the tracker itself, so later hits also carry the locale. The
        // hit below repeats it and starts a new session.
        t.set("&cd1", locale);
        t.send(
            new HitBuilders.ScreenViewBuilder().setNewSession().setCustomDimension(1, locale).build());
    }


    /**
     * Gets the default {@link Tracker} for the application.
     * @return tracker
     */
    private Tracker getTracker(Context context) {
        // Built once: the application's GoogleAnalytics instance creates the tracker from the
        // R.xml.tracker resource, then advertising-id collection is turned on.
        if (tracker == null) {
            RTApp app = RTApp.get(context);
            GoogleAnalytics ga = GoogleAnalytics.getInstance(app);

            tracker = ga.newTracker(R.xml.tracker);
            tracker.enableAdvertisingIdCollection(true);
        }

        return tracker;
    }

}
