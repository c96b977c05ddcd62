/*
 * Stand-in for the old GCM topic API (play-services-gcm is not served; the host is Google's): it
 * keeps the topics each token is subscribed to on this device.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GcmPubSub {

    private static GcmPubSub instance;

    private final Map<String, Set<String>> topics = new HashMap<>();

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        checkTopic(topic);
        Set<String> tokenTopics = topics.get(registrationToken);
        if (tokenTopics == null) {
            tokenTopics = new LinkedHashSet<>();
            topics.put(registrationToken, tokenTopics);
        }
        tokenTopics.add(topic);
    }

    public synchronized void unsubscribe(String registrationToken, String topic) throws IOException {
        checkTopic(topic);
        Set<String> tokenTopics = topics.get(registrationToken);
        if (tokenTopics != null) {
            tokenTopics.remove(topic);
        }
    }

    public synchronized Set<String> getSubscribedTopics(String registrationToken) {
        Set<String> tokenTopics = topics.get(registrationToken);
        return tokenTopics == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(tokenTopics);
    }

    /**
     * Topic names are "/topics/" followed by letters, digits and -_.~%
     */
    private static void checkTopic(String topic) {
        if (topic == null || !topic.matches("/topics/[a-zA-Z0-9-_.~%]{1,900}")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
    }
}
