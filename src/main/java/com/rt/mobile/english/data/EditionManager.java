/*
 * Lists six news editions, each pairing a language key with a scheme string, and switches the app
 * between them. Lookups match either field by linear scan, and getCurrentEdition matches the
 * locale stored through Utils. changeEdition stores the new locale and clears the base URL, using
 * a throwaway instance injected from the current app component. It then tags analytics with the
 * new language, cancels notifications, re-registers for cloud messaging, starts the given intent
 * and rebuilds the dependency graph last.
 */
package com.rt.mobile.english.data;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.ApiAvailabilityService;
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.service.PushService;
import com.rt.mobile.english.service.RestartService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class EditionManager {

    /**
     * Filled once in the constructor in a fixed order. getEditions returns this same list, so any
     * change to it affects every lookup.
     */
    private List<Edition> editions = new ArrayList<>();

    @Inject
    PushService pushService;
    @Inject
    AnalyticsService analyticsService;
    @Inject
    LocaleManager localeManager;
    @Inject
    RestartService restartService;
    @Inject
    ApiAvailabilityService apiAvailabilityService;

    public EditionManager() {
        editions.add(new Edition("en", "rtnews"));
        editions.add(new Edition("es", "spanishrtnews"));
        editions.add(new Edition("ar", "arabicrtnews"));
        editions.add(new Edition("fr", "frenchrtnews"));
        editions.add(new Edition("de", "deutshcrtnews"));
        editions.add(new Edition("ru", "russianrtnews"));
    }

    public List<Edition> getEditions() {
        return editions;
    }

    /**
     * Returns a new Edition rather than the list entry. Throws when the stored locale matches no
     * key, for example "pt".
     */
    public Edition getCurrentEdition() {
        String prefLang = Utils.getInstance().getLocale();
        for (Edition edition : editions) {
            if (edition.getKey().equals(prefLang)) {
                return new Edition(edition.getKey(), edition.getScheme());
            }
        }
        throw new IllegalStateException("Unknown locale in shared preferences");
    }

    /**
     * Returns the shared list entry, or null when no scheme matches.
     */
    public Edition findEditionByScheme(String scheme) {
        for (Edition edition : getEditions()) {
            if (edition.getScheme().equals(scheme)) {
                return edition;
            }
        }
        return null;
    }

    /**
     * Matches on the language key, not the scheme, and returns the whole edition or null.
     */
    public Edition findSchemeByEdition(String key) {
        for (Edition edition : getEditions()) {
            if (edition.getKey().equals(key)) {
                return edition;
            }
        }
        return null;
    }

    public static void changeEdition(Context context, String locale, Intent intent) {
        Utils.getInstance().setLocale(context, locale);
        // The API host chosen for the previous edition is dropped: the new graph takes the new
        // edition's host from the URL configuration.
        EditionManager editionManager = new EditionManager();
        // The injected fields stay null until this call, so the service can only be used after it.
        RTApp.get(context).getAppComponent().inject(editionManager);
        editionManager.apiAvailabilityService.cleanBaseURL();

        Tracker tracker = RTApp.get(context).getTracker();
        tracker.setLanguage(locale);
        tracker.set("&cd1", Utils.getInstance().getLocale());
        tracker.send(new HitBuilders.ScreenViewBuilder()
                        .setNewSession()
                        .setCustomDimension(1, locale)
                        .build()
        );

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        Utils.getInstance().registerForGoogleCloudMessaging();

        intent.putExtra("restart_main_activity", true);
        context.startActivity(intent);

        // Runs last, after the old component has supplied the services used above.
        RTApp.get(context).resetDagger();
    }

    public static class Edition {

        private final String key;
        private final String scheme;

        public Edition(String key, String scheme) {
            this.key = key;
            this.scheme = scheme;
        }

        public String getScheme() {
            return scheme;
        }

        public String getKey() {
            return key;
        }
    }
}
