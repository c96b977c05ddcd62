/*
 * Applies the chosen edition's language to a context before it is used: onAttach reads the stored
 * language key and returns a context whose configuration and default locale use it.
 */
package com.rt.mobile.english.data;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The build flavor's edition and the context wrapped in the chosen edition's language.
 */
public class LocaleHelper {

    /**
     * This build is the global flavor: every edition can be chosen.
     */
    private static final String FLAVOR_LOCALE = "global";

    private static final String KEY_LOCALE = "default_language";

    public static boolean isGlobalEdition() {
        // Compares a constant, so the answer is fixed for a build.
        return FLAVOR_LOCALE.equals("global");
    }

    public static String getFlavorLocale() {
        return FLAVOR_LOCALE;
    }

    /**
     * Returns the context with the stored edition's language, or the context itself while no
     * edition is chosen.
     */
    public static Context onAttach(Context context) {
        // The stored value is lower-cased and used as a language code, so "EN" gives the locale
        // "en".
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LOCALE, null);
        if (language == null) {
            return context;
        }
        Locale locale = new Locale(language.toLowerCase());
        // Also changes the JVM default locale, so formatting that relies on Locale.getDefault
        // follows the edition.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // createConfigurationContext leaves the given context as it is and returns a new one.
        return context.createConfigurationContext(configuration);
    }
}
