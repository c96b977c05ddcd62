/*
 * Resolves the app locale from the build flavor or from a saved preference. Only the global
 * edition and the "luo" flavor read the user's stored choice. Every other flavor maps its flavor
 * name straight to a Locale constant. setLocale checks a name against the enum, saves it,
 * re-attaches the context through LocaleHelper and calls DatabaseManager.setNulInstance.
 */
package com.rt.mobile.english.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rt.mobile.english.data.LocaleHelper;
import com.rt.mobile.english.ui.DatabaseManager;

import javax.annotation.Nullable;

public class LocaleManagerImpl implements LocaleManager {
    private static final String KEY_LOCALE = "default_language";
    private static final Locale DEFAULT_LOCALE = Locale.EN;

    private Context context;
    private final SharedPreferences sharedPreferences;

    public LocaleManagerImpl(Context context) {
        this.context = context;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Nullable
    public Locale getLocale() {

        // Get language for global
        if (LocaleHelper.isGlobalEdition() || LocaleHelper.getFlavorLocale().equals("luo")) {
            String language = sharedPreferences.getString(KEY_LOCALE, null);
            if (language == null) {
                return null;
            }
            try {
                return Locale.valueOf(language.toUpperCase());
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        // Other flavors ignore the preference. A flavor name that is not an enum constant throws
        // IllegalArgumentException here, because it is not caught.
        return Locale.valueOf(LocaleHelper.getFlavorLocale().toUpperCase());
    }

    public Locale getLocaleOrDefault() {
        // getLocale is evaluated again on return, so the preference may be read twice.
        if (getLocale() == null) {
            return DEFAULT_LOCALE;
        }
        return getLocale();
    }

    @Nullable
    public String getLocaleName() {
        Locale locale = getLocale();
        return locale == null ? null : locale.toString();
    }

    public void setLocale(String localeName) {
        Locale newLocale;

        try {
            // Case-insensitive: "es" becomes Locale.ES and is saved as "ES". An unknown name
            // raises LocaleNotFoundException, and a null name throws NullPointerException.
            newLocale = Locale.valueOf(localeName.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new LocaleNotFoundException("Couldn't find locale with name " + localeName);
        }

        sharedPreferences
            .edit()
            .putString(KEY_LOCALE, newLocale.toString())
            .apply();

        // Re-attaches the stored context after the preference is written so LocaleHelper sees the
        // new choice.
        context = LocaleHelper.onAttach(context);
        DatabaseManager.setNulInstance();
    }

    public static class LocaleNotFoundException extends RuntimeException {

        public LocaleNotFoundException(String message) {
            super(message);
        }
    }
}
