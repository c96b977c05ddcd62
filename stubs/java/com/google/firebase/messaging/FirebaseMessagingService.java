/*
 * Stand-in for Firebase's messaging service base class: the host delivers a new token and each
 * message by calling these methods on the app's service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields null here, whereas the library's own service hands back a binder.
        return null;
    }
}
