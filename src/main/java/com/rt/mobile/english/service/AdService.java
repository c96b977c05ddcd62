package com.rt.mobile.english.service;

import android.view.ViewGroup;

/**
 * Single method: callers receive the root ViewGroup holding a banner.
 */
public interface AdService {

    /**
     * Returns banner ad view
     * @return banner ad view as a root container
     */
    ViewGroup getAdView();
}
