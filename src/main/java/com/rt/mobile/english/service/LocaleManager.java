package com.rt.mobile.english.service;

import javax.annotation.Nullable;

public interface LocaleManager {

    /**
     * Stored and flavor names are uppercased before valueOf, so they must match these constants
     * case-insensitively.
     */
    enum Locale {
        AR, // Arabic
        EN, // English
        ES, // Spanish
        FR, // French
        RU, // Russian
        DE, // German
        LUO, // Luo
        MG // Malagasy
    }

    /**
     * Return locale or to user choice
     *
     * @return current selected Locale
     */
    @Nullable
    Locale getLocale();

    /**
     * Return locale or default
     *
     * @return current selected Locale or default
     */
    Locale getLocaleOrDefault();

    /**
     * Get selected locale name. For example:
     *
     * @return "EN"
     */
    @Nullable
    String getLocaleName();

    /**
     * Select new locale
     */
    void setLocale(String locale);


}
