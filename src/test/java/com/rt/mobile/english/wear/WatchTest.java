/*
 * Tests the phone side of the watch link through WearableMessageListenerService. The two shadow
 * classes replace the wearable node and message calls: getConnectedNodes always reports one nearby
 * node, and each sendMessage is stored in the static received list as its path and UTF-8 text.
 * setUp clears that list, starts a local NewsApiServer, and stores its base URL and the English
 * edition in preferences, so the service fetches articles from it. Tests feed the service events
 * built by message, then read the answer from received, or read the started activity for paths
 * that open the app.
 */
package com.rt.mobile.english.wear;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.rt.mobile.english.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.newsapi.NewsApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch asks the phone over the wearable data layer. The watch itself is played by shadows of
 * play-services-wearable 20.0.1's NodeApi and MessageApi implementations: one connected node that
 * keeps every message sent to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WatchTest.ShadowNodeApi.class, WatchTest.ShadowMessageApi.class},
        instrumentedPackages = {"com.google.android.gms.wearable.internal.zzhq",
                "com.google.android.gms.wearable.internal.zzgz"})
public class WatchTest {

    // Each entry is {path, text}. The list is static so that the shadow classes, which have no
    // link to the test instance, can add to it; it is synchronized because entries may be added on
    // a thread other than the one reading them.
    static final List<String[]> received = Collections.synchronizedList(new ArrayList<String[]>());

    @Implements(className = "com.google.android.gms.wearable.internal.zzhq")
    public static class ShadowNodeApi {
        @Implementation
        public PendingResult<NodeApi.GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            final Node watch = new Node() {
                public String getId() { return "watch"; }
                public String getDisplayName() { return "Watch"; }
                public boolean isNearby() { return true; }
            };
            return PendingResults.immediatePendingResult((NodeApi.GetConnectedNodesResult) new NodeApi.GetConnectedNodesResult() {
                public List<Node> getNodes() { return Collections.singletonList(watch); }
                public Status getStatus() { return Status.RESULT_SUCCESS; }
            });
        }
    }

    @Implements(className = "com.google.android.gms.wearable.internal.zzgz")
    public static class ShadowMessageApi {
        @Implementation
        public PendingResult<MessageApi.SendMessageResult> sendMessage(GoogleApiClient client, String node, String path, byte[] data) {
            // The node id is ignored; only the path and the payload, decoded as UTF-8, are kept.
            received.add(new String[]{path, new String(data, StandardCharsets.UTF_8)});
            return PendingResults.immediatePendingResult((MessageApi.SendMessageResult) new MessageApi.SendMessageResult() {
                public int getRequestId() { return received.size(); }
                public Status getStatus() { return Status.RESULT_SUCCESS; }
            });
        }
    }

    private NewsApiServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        received.clear();
        server = new NewsApiServer(new File("stubs/newsapi/data"));
        server.start();
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("default_language", "EN").commit();
        // The baseURL preferences entry points the app's requests at the local server.
        context.getSharedPreferences("baseURL", Context.MODE_PRIVATE).edit().putString("baseURL", server.getBaseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getNewsSendsTheFiveLatestArticlesOrTheError() throws Exception {
        // create runs only onCreate; the test then calls onMessageReceived directly, as the data
        // layer would.
        WearableMessageListenerService service = Robolectric.buildService(WearableMessageListenerService.class).create().get();
        service.onMessageReceived(message("/get-news"));
        // The answer follows a network fetch, so the test waits for it.
        String[] answer = awaitAnswer();
        assertEquals("/message_path", answer[0]);
        // The payload is a JSON array of article objects.
        JsonArray articles = JsonParser.parseString(answer[1]).getAsJsonArray();
        assertEquals(5, articles.size());
        // newest first: 1003 (15 Dec 16:00) before 1001 (15 Dec 08:30); 1006 is the oldest, left out
        assertEquals("1003", articles.get(0).getAsJsonObject().get("id").getAsString());
        // Position 4 is the fifth and last article sent.
        assertEquals("1005", articles.get(4).getAsJsonObject().get("id").getAsString());

        // Clearing first makes awaitAnswer see only the new answer; with the server stopped the
        // fetch fails, and the error path is sent instead of articles.
        received.clear();
        server.stop();
        service.onMessageReceived(message("/get-news"));
        answer = awaitAnswer();
        assertEquals("/error_path", answer[0]);
        assertEquals("error_internet", answer[1]);
    }

    @Test
    public void otherPathsOpenTheAppOrTheArticle() {
        WearableMessageListenerService service = Robolectric.buildService(WearableMessageListenerService.class).create().get();
        service.onMessageReceived(message("/start-main-activity"));
        // The start is checked right after the call with no idle, so it happens within
        // onMessageReceived.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        service.onMessageReceived(message("/1001"));
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The path /1001 becomes an articles deep link that carries 1001.
        assertEquals("rtnews://articles//1001", started.getDataString());
    }

    private String[] awaitAnswer() throws InterruptedException {
        // Up to 100 rounds of idling and 50 ms sleeps, about five seconds, ending as soon as any
        // message arrives.
        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Exactly one message is expected, so a second send for the same request fails here.
        assertEquals(1, received.size());
        return received.get(0);
    }

    private static MessageEvent message(final String path) {
        // The event has the given path, an empty payload, the node id that the shadow node
        // reports, and a request id fixed at 1.
        return new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return path; }
            public byte[] getData() { return new byte[0]; }
            public String getSourceNodeId() { return "watch"; }
        };
    }
}
