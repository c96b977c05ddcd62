/*
 * Binds this flavor's InitService to BaseInitService, adding nothing beyond passing the Context.
 */
package com.rt.mobile.english;

import android.content.Context;

import com.rt.mobile.english.service.BaseInitService;

public class InitServiceImpl extends BaseInitService {
    public InitServiceImpl(Context context) {
        super(context);
    }
}
