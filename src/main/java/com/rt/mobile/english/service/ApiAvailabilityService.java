package com.rt.mobile.english.service;

/**
 * Service for check avaliable API
 */
public interface ApiAvailabilityService {

    /**
     * Listener for check endpoits which are available
     */
    interface Listener {
        /**
         * The implementation calls this only when a check settles on a base URL different from the
         * current one.
         */
        void baseURLWasChanged();
    }

    /**
     * Return Base URL, which are available to use
     * @return available BASE URL
     */
    String getBaseURL();

    /**
     * Clean BASE url from application preference
     */
    void cleanBaseURL();

    /**
     * Check base urls, which are available
     * @param listener - Listener
     */
    void check(Listener listener);


}
