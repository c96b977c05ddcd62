/*
 * Implements PushService by delegating to FCMService's static subscribe and unsubscribe. Each call
 * stores the listener, then runs the app component's field injection to obtain localeManager,
 * which the constructor does not set.
 */
package com.rt.mobile.english;

import android.content.Context;

import com.elvishew.xlog.XLog;
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.service.PushService;

import javax.annotation.Nullable;
import javax.inject.Inject;

public class PushServiceImpl implements PushService {
    private static final String TAG = "PushService";
    private PushService.Listener listener;
    private Context context;

    @Inject
    LocaleManager localeManager;

    public PushServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public void subscribe(@Nullable Listener listener) {
        XLog.tag(TAG).d("fcm subscribe");
        this.listener = listener;
        // Injection must come before the delegate call, because localeManager stays null until the
        // component fills it.
        RTApp.get(context).getAppComponent().inject(this);
        FCMService.subscribe(localeManager, this.listener);
    }

    @Override
    public void unsubscribe(@Nullable Listener listener) {
        XLog.tag(TAG).i("fcm unsubscribe");
        this.listener = listener;
        // localeManager is injected on this path as well, since subscribe may not have run.
        RTApp.get(context).getAppComponent().inject(this);
        FCMService.unsubscribe(localeManager, listener);
    }

    @Override
    public void printToken() {

    }
}
