/*
 * Receives Firebase Cloud Messaging callbacks and keeps the device's topic subscriptions in line
 * with the app's editions. onNewToken stores the token through Utils and, when notifications are
 * enabled, calls the static subscribe. onMessageReceived shows a notification through
 * sendNotification. When the data holds a "config" entry, it also saves that entry and restarts or
 * ends the process. subscribe and unsubscribe build the same edition-key-to-topic map, then leave
 * or join topics and report success through an optional PushService.Listener. Utils' notifications
 * flag gates every path that shows a notification or joins an edition topic.
 */
package com.rt.mobile.english;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.elvishew.xlog.XLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rt.mobile.english.data.EditionManager;
import com.rt.mobile.english.data.LocaleHelper;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.service.LocaleManagerImpl;
import com.rt.mobile.english.service.PushService;
import com.rt.mobile.english.service.RestartServiceImpl;
import com.rt.mobile.english.service.URLConfigManager;
import com.rt.mobile.english.service.URLConfigManagerImpl;
import com.rt.mobile.english.ui.MainActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public final class FCMService extends FirebaseMessagingService {

    private static final String TAG = "FCMService";

    /**
     * Assigned only inside sendNotification, which builds a fresh AnalyticsServiceImpl for each
     * notification it shows.
     */
    AnalyticsService analyticsService;
    /**
     * Replaced by a new LocaleManagerImpl on each token refresh that gets past the notifications
     * check.
     */
    LocaleManager localeManager;

    /**
     * Optional callback; each use checks it for null before calling onComplete.
     */
    @Nullable
    PushService.Listener listener;

    @Override
    public void onNewToken(final String token) {
        super.onNewToken(token);

        // The token is saved before the notifications check, so it is kept even while push is
        // turned off.
        Utils.getInstance().setRegistrationId(token);

        XLog.tag(TAG).d("FCM token received");

        // With notifications disabled no topic is joined, but the listener still gets onComplete
        // on this early exit.
        if (!Utils.getInstance().isNotificationsEnabled()) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        // subscribe needs a LocaleManager, so one is built here from the application object.
        localeManager = new LocaleManagerImpl(RTApp.get(getApplicationContext()));
        subscribe(localeManager, listener);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        XLog.tag(TAG).d("From: " + remoteMessage.getFrom());

        // Only messages with a notification part are shown; pure data messages go straight to the
        // config check.
        if (remoteMessage.getNotification() != null) {
            XLog.tag(TAG).d("Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage);
        }

        // The "config" data entry replaces the stored URL configuration, whether or not the
        // message also carried a notification part.
        if (remoteMessage.getData().get("config") != null) {

            new URLConfigManagerImpl(RTApp.getAppContext(), new LocaleManagerImpl(RTApp.getAppContext()))
                    .saveConfig(new URLConfigManager.ConfigModel(remoteMessage.getData().get("config")));

            // With an activity visible, the app restarts into MainActivity so the saved config
            // applies at once.
            if (RTApp.isActivityVisible) {
                Intent intent = new Intent(RTApp.getAppContext(), MainActivity.class);
                new RestartServiceImpl().restart(RTApp.getAppContext(), intent);
            } else {
                // Not in foreground: kill the process so the new config is used on next start
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Any exception from killProcess is logged rather than thrown out of the
                        // posted Runnable.
                        try {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } catch (Exception ex) {
                            XLog.tag(TAG).e("Silent push exception: " + ex);
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * Drops the message when notifications are disabled, when the "url" entry does not parse, or
     * when its scheme differs from the current edition's scheme. Otherwise it shows a notification
     * that opens MainActivity with the url as data, then records an analytics event.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        // The flag is checked again here because this path comes straight from onMessageReceived
        // and does not pass through onNewToken's check.
        if (!Utils.getInstance().isNotificationsEnabled()) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }

        // getNotification() is non-null here, since onMessageReceived calls this method only after
        // checking it.
        String messageBody = remoteMessage.getNotification().getBody();
        String url = remoteMessage.getData().get("url");
        XLog.tag(TAG).i("URL: " + url);

        // A notification with no "url" data entry is dropped, and the listener is not called on
        // this exit.
        if (url == null) {
            XLog.tag(Utils.getMethodName()).e("Missing url in push data");
            return;
        }

        try {
            URI uri = new URI(url);
            if (!new EditionManager().getCurrentEdition().getScheme().equals(uri.getScheme())) {
                XLog.tag(Utils.getMethodName()).d("Wrong schema for current edition. Schema " + uri.getScheme());
                return;
            }
        } catch (URISyntaxException e) {
            XLog.tag(Utils.getMethodName()).e("Parse url exception: " + e);
            return;
        }

        @SuppressLint("UnspecifiedImmutableFlag") Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity at the top of the task and
        // delivers the url through onNewIntent instead of stacking a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uri.parse(url));

        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's extras.
        // FLAG_IMMUTABLE stops the side that sends it from filling in or changing the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The same channel id is used by the builder and by the channel created below, so the two
        // must match.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
            new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setSound(defaultSoundUri)
                .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                getString(R.string.default_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT);

            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every push leaves a single channel.
            notificationManager.createNotificationChannel(channel);
        }

        // Notification id 0 is fixed, so each new push replaces any earlier one still showing
        // instead of adding another.
        notificationManager.notify(0, notificationBuilder.build());

        analyticsService = new AnalyticsServiceImpl(RTApp.get(getApplicationContext()));
        // The event label joins url and body with " - ", so url u and body b give "u - b".
        analyticsService.sendEvent("PushNotifications", "PushReceived", url + " - " + messageBody);

    }

    /**
     * Builds the edition-key-to-topic map and leaves each topic on a background AsyncTask, but
     * only while notifications are disabled. With notifications enabled it returns after building
     * the map and never calls the listener.
     */
    public static void unsubscribe(LocaleManager localeManager, final PushService.Listener listener) {
        XLog.tag(TAG).d("Unsubscribe");

        // Keyed by edition key, so two editions that share a key keep only the topic put last.
        final HashMap<String, String> topics = new HashMap<>();

        EditionManager editionManager = new EditionManager();
        // Each topic name is "bn." followed by an edition scheme. The global edition gets one
        // topic per edition, the "luo" flavor gets two fixed editions, and any other flavor gets
        // only the current edition.
        if (LocaleHelper.isGlobalEdition()) {
            List<EditionManager.Edition> editions = editionManager.getEditions();
            for (EditionManager.Edition edition : editions) {
                topics.put(edition.getKey(), "bn." + edition.getScheme());
            }
        } else {
            if (LocaleHelper.getFlavorLocale().equals("luo")) {
                topics.put("luo", "bn." + editionManager.findSchemeByEdition("luo").getScheme());
                topics.put("mg", "bn." + editionManager.findSchemeByEdition("mg").getScheme());
            } else {
                topics.put(
                    editionManager.getCurrentEdition().getKey(),
                    "bn." + editionManager.getCurrentEdition().getScheme()
                );
            }
        }

        if (!Utils.getInstance().isNotificationsEnabled()) {
            // unsubscribe
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... param) {
                    try {
                        for (final String topic : topics.values()) {
                            XLog.tag(TAG).d("Unsubscribe() from topic " + topic);
                            // The per-topic try lets the loop move on to the next topic after one
                            // throws.
                            try {
                                // The listener runs once for each topic whose unsubscribe
                                // succeeds. With several topics, onComplete can therefore fire
                                // several times, and it never fires if every topic fails.
                                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            XLog.tag(TAG).d("Unsubscribe from topic complete " + topic);
                                            if (listener != null) {
                                                listener.onComplete();
                                            }
                                        } else {
                                            XLog.tag(TAG).e("Unsubscribe from topic error " + topic);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                XLog.tag(TAG).d("Fail: " + e);
                            }
                        }
                    } catch (Exception e) {
                        XLog.tag(TAG).d("Fail: " + e);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Leaves every topic in the edition map, then joins the topic for the current locale if
     * notifications are enabled. It joins "config" in every case that passes the locale check,
     * unless an earlier call in the same try throws.
     */
    public static void subscribe(LocaleManager localeManager, final PushService.Listener listener) {
        // With no locale set, no subscription changes at all and the listener is not called.
        if (localeManager.getLocale() == null) {
            return;
        }

        final EditionManager editionManager = new EditionManager();
        final HashMap<String, String> topics = new HashMap<>();
        // The lowercased locale string is used as a map key; a locale that prints as "xy" looks up
        // the key "xy".
        final String locale = localeManager.getLocaleOrDefault().toString().toLowerCase();

        if (LocaleHelper.isGlobalEdition()) {
            List<EditionManager.Edition> editions = editionManager.getEditions();
            for (EditionManager.Edition edition : editions) {
                topics.put(edition.getKey(), "bn." + edition.getScheme());
            }
        } else {
            if (LocaleHelper.getFlavorLocale().equals("luo")) {
                topics.put("luo", "bn." + editionManager.findSchemeByEdition("luo").getScheme());
                topics.put("mg", "bn." + editionManager.findSchemeByEdition("mg").getScheme());
            } else {
                topics.put(
                    editionManager.getCurrentEdition().getKey(),
                    "bn." + editionManager.getCurrentEdition().getScheme()
                );
            }
        }

        // currentTopic is null when no edition key equals the locale string.
        final String currentTopic = topics.get(locale);
        XLog.tag(TAG).d("Current locale " + locale);
        // These unsubscribe tasks are started without waiting on them, and the current topic is
        // among them, so it is left and then rejoined just below.
        for (String topicName : topics.values()) {
            XLog.tag(TAG).d("Unsubscribe from topic " + topicName);
            try {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName);
            } catch (Exception e) {
                XLog.tag(TAG).d("Fail: " + e);
            }
        }

        XLog.tag(TAG).d("Subscribe to topic config");

        try {
            if (Utils.getInstance().isNotificationsEnabled()) {
                XLog.tag(TAG).d("Subscribe to topic " + currentTopic);
                // The listener gets onComplete only after the current topic's subscription
                // succeeds.
                FirebaseMessaging.getInstance().subscribeToTopic(currentTopic).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            if (listener != null) {
                                listener.onComplete();
                            }
                            XLog.tag(TAG).d("Subscribe to topic complete " + currentTopic);
                        } else {
                            XLog.tag(TAG).e("Subscribe to topic error " + currentTopic);
                        }
                    }
                });
            }
            // "config" is joined whatever the notifications flag says.
            FirebaseMessaging.getInstance().subscribeToTopic("config");
        } catch (Exception e) {
            XLog.tag(TAG).d("Fail: " + e);
        }
    }
}
