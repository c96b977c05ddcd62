/*
 * Stand-in for WearImageLoader's phone-side daemon (the library is not served): the watch asks for
 * an image on the "/WearImageLoader/" path; this keeps the requests it was handed, in order.
 */
package de.mdxdave.WearImageLoader.daemon;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WearImageLoaderDaemon {

    private static final String TAG = "WearImageLoaderDaemon";

    private static WearImageLoaderDaemon instance;

    private final List<String> requests = new ArrayList<>();

    public static synchronized WearImageLoaderDaemon with(Context context) {
        if (instance == null) {
            instance = new WearImageLoaderDaemon();
        }
        return instance;
    }

    public synchronized void handleMessage(MessageEvent messageEvent) {
        byte[] data = messageEvent.getData();
        String request = data == null ? "" : new String(data, StandardCharsets.UTF_8);
        Log.d(TAG, "Image request from " + messageEvent.getSourceNodeId() + ": " + request);
        requests.add(request);
    }

    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }
}
