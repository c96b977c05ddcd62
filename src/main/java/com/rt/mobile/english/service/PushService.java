/*
 * Subscribes or unsubscribes push notifications with an optional completion listener, and can
 * print the token.
 */
package com.rt.mobile.english.service;

import javax.annotation.Nullable;

public interface PushService {

    interface Listener {
        void onComplete();
    }

    void subscribe(@Nullable Listener listener);

    void unsubscribe(@Nullable Listener listener);

    void printToken();
}
