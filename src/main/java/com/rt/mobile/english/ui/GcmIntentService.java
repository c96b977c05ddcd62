/*
 * Receives push-message intents handed over by GcmBroadcastReceiver, sorts them by Google Cloud
 * Messaging type, and turns data messages into one status-bar notification that opens MainActivity
 * on the pushed link. onCreate caches the NotificationManager that sendNotification later posts
 * through, so notifications rely on onCreate having run first. IntentService runs onHandleIntent
 * on a worker thread, one intent at a time. Whatever the message type, the handler finishes by
 * completing the wakeful intent so the receiver's wake lock is released.
 */
package com.rt.mobile.english.ui;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.rt.mobile.english.R;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.EditionManager;

import java.net.URI;
import java.net.URISyntaxException;

public class GcmIntentService extends IntentService {
    /**
     * A fixed id shared by every push, so a new notification replaces the previous one instead of
     * stacking beside it.
     */
    private static final int NOTIFICATION_ID = 1;
    private NotificationManager notificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // A bundle with no extras skips the switch entirely but still reaches the wake-lock
        // release below.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             *
             * */
            switch (messageType) {
                case GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR:
                    Log.i(Utils.getMethodName(), "Send error: " + extras.toString());
                    break;
                case GoogleCloudMessaging.MESSAGE_TYPE_DELETED:
                    Log.i(Utils.getMethodName(), "Deleted messages on server: " +
                            extras.toString());
                    break;
                // Only this branch produces anything visible to the user; send errors and
                // server-side deletions are just logged.
                case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE:
                    sendNotification(extras);
                    Log.i(Utils.getMethodName(), "Received: " + extras.toString());
                    break;
                default:
                    break;
            }
        }
        //Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    /**
     * Returns without posting anything when the notifications setting is off (it counts as on if
     * never set), when the bundle has no "url", when the URL cannot be parsed, or when its scheme
     * differs from the current edition's.
     */
    private void sendNotification(Bundle pushDataBundle) {
        boolean isNotificationsEnabled = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(R.string.settings_notifications_enabled), true);
        if (!isNotificationsEnabled) {
            return;
        }
        String url = pushDataBundle.getString("url");
        if (url == null) {
            return;
        }
        try {
            URI uri = new URI(url);
            // Pushes whose scheme is not the current edition's are dropped, so another
            // language edition's links are never opened here.
            if (!new EditionManager().getCurrentEdition().getScheme().equals(uri.getScheme())) {
                Log.d(Utils.getMethodName(), "Wrong schema for current edition. Schema " + uri.getScheme());
                return;
            }
        } catch (URISyntaxException e) {
            Log.e(Utils.getMethodName(), "Parse url exception", e);
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity in the task and hands
        // it the new intent, rather than stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uri.parse(url));

        // Request code 0 with FLAG_CANCEL_CURRENT cancels the pending intent of any earlier push,
        // so tapping opens only the newest URL.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The body defaults to an empty string when the key is absent; the same text fills both
        // the collapsed line and the expanded big-text style.
        String body = pushDataBundle.getString("gcm.notification.body", "");
        // The title falls back to the app name when the push carries no "title"; auto-cancel
        // removes the notification once it is tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(pushDataBundle.getString("title", getString(R.string.app_name)))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(body))
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION);

        mBuilder.setContentIntent(contentIntent);
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
