/*
 * Answers messages from a paired watch by path: it opens the main screen, hands image requests to
 * the image-loader daemon, fetches news, or opens any other path as an article link. News results
 * come back through the GetNewsTask callbacks, are trimmed to five articles, turned into JSON and
 * sent on a worker thread to every connected node. The Wearable client is built and connected in
 * onCreate and disconnected in onDestroy, and the sending thread uses that same client, so sends
 * depend on its connection.
 */
package com.rt.mobile.english.wear;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;
import com.rt.mobile.english.data.EditionManager;
import com.rt.mobile.english.data.articles.Article;
import com.rt.mobile.english.ui.MainActivity;

import de.mdxdave.WearImageLoader.daemon.WearImageLoaderDaemon;

import java.util.ArrayList;
import java.util.List;

public class WearableMessageListenerService extends WearableListenerService
        implements GetNewsTask.GetNewsTaskCallBack,
        GoogleApiClient.ConnectionCallbacks {

    private static final String START_ACTIVITY_PATH = "/start-main-activity";
    private static final String IMAGE_LOADER = "/WearImageLoader/";
    private static final String GET_NEWS_ACTIVITY_PATH = "/get-news";
    GoogleApiClient mGoogleApiClient;
    ArrayList<Article> sendWearArticles = new ArrayList<Article>();

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .build();
        // connect is asynchronous and onConnected does nothing, so nothing here waits for the
        // connection to finish.
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        switch (messageEvent.getPath()) {
            case START_ACTIVITY_PATH:
                Context context = this;
                Intent startIntent = new Intent(context, MainActivity.class);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startIntent);
                break;
            case IMAGE_LOADER:
                WearImageLoaderDaemon.with(getApplicationContext()).handleMessage(messageEvent);
                break;
            case GET_NEWS_ACTIVITY_PATH:
                // The service itself is the callback, so results arrive in onNewsReceived or
                // onNetworkError.
                GetNewsTask getNewsTask = new GetNewsTask(this, getApplicationContext());
                getNewsTask.execute();
                break;
            default:
                // Any other path is treated as an article path to open in the app
                EditionManager editionManager = new EditionManager();
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setData(Uri.parse(editionManager.findSchemeByEdition(editionManager.getCurrentEdition().getKey()).getScheme() + "://articles/" + messageEvent.getPath()));
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onNewsReceived(List<Article> articleList) {
        List<Article> wearArticles = new ArrayList<>();

        for (Article article : articleList) {
            // The loop walks the whole list but adds only while fewer than five are held, so a
            // list of eight sends the first five.
            if (wearArticles.size() < 5) {
                wearArticles.add(article);
            }
        }

        Gson gson = new Gson();
        // Sending runs on a new thread because the Wearable calls in run block on await.
        new SendToDataLayerThread("/message_path", gson.toJson(wearArticles)).start();

    }

    @Override
    public void onNetworkError() {
        // Failures reach the watch as a fixed string on a separate path rather than as JSON.
        new SendToDataLayerThread("/error_path", "error_internet").start();
    }


    // Sends a message on the given path to every connected node
    class SendToDataLayerThread extends Thread {
        String path;
        String message;

        SendToDataLayerThread(String pathString, String messageString) {
            path = pathString;
            message = messageString;
        }

        public void run() {
            // await blocks until the node list returns, which is why this runs off the main
            // thread; each node then gets its own blocking send.
            NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
            for (Node node : nodes.getNodes()) {
                MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), path, message.getBytes()).await();
                if (result.getStatus().isSuccess()) {
                    Log.v("myTag", "Message: {" + message + "} sent to: " + node.getDisplayName());
                } else {
                    // Log an error
                    Log.v("myTag", "ERROR: failed to send Message");
                }
            }
        }
    }

}
