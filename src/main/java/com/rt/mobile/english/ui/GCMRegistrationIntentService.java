/*
 * Gets the instance ID token and keeps its topic subscription in line with the current edition;
 * the topic is "bn." plus the url_schema string. The stored registration in Utils holds the
 * subscribed edition and a subscribed flag. If that edition differs from the current locale, the
 * old topic is unsubscribed and the token stored before subscribing. Any exception is logged and
 * swallowed, so state stays as it was at the failure point. IntentService runs this on a worker
 * thread, so the blocking token call is allowed.
 */
package com.rt.mobile.english.ui;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.rt.mobile.english.R;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.EditionManager;

import java.io.IOException;

/**
 * This {@code IntentService} fetches the GCM token and subscribes it to the current edition's topic.
 */
public class GCMRegistrationIntentService extends IntentService {

    private static final String TAG = "GCMRegIntentService";
    private String topic = "bn.test";
    private final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public GCMRegistrationIntentService() {
        super("GCMRegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Recomputed on each intent, so the field's initial value is never used for a
        // subscription.
        topic = "bn."+ getString(R.string.url_schema);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(GCM_SENDER_ID, "GCM", null);
            Log.i(TAG, "GCM Registration Token: " + token);

            // The edition changed: drop the old topic subscription
            if(!Utils.getInstance().getRegistrationId().getEdition().equals(Utils.getInstance().getLocale())){
                unSubscribeTopics(token, Utils.getInstance().getRegistrationId().getEdition());
                Utils.getInstance().setRegistrationId(token);
            }

            if(!Utils.getInstance().getRegistrationId().isSubscribed()){
                subscribeTopics(token);
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }

    }

    /**
     * Throws IOException to the caller; inside onHandleIntent this aborts the rest of that run.
     */
    public void unSubscribeTopics(String token, String edition) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        EditionManager em = new EditionManager();
        // Before the first registration no edition is stored and there is no scheme to find.
        EditionManager.Edition oldEdition = em.findSchemeByEdition(edition);
        // Falls back to the raw edition value when no scheme matches. Example: a stored edition
        // with no entry gives "/topics/bn." plus that value.
        pubSub.unsubscribe(token, "/topics/bn." + (oldEdition == null ? edition : oldEdition.getScheme()));
    }

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        pubSub.subscribe(token, "/topics/" + topic, null);
        // Reached only when subscribe returned without throwing, so the flag is never set after a
        // failed subscription.
        Utils.getInstance().setSubscribed();
    }
}
