/*
 * Robolectric tests of push handling that call FCMService's handlers directly and read the results
 * from the NotificationManager shadow, from started intents and from the topic set. A push becomes
 * a notification only when it carries a url of the current edition, and a tap on it opens
 * MainActivity with that url. In the matching edition the link leads on to ArticleActivity. A new
 * token subscribes the edition and config topics, turning notifications off leaves only config,
 * and a config push switches API hosts and restarts MainActivity. Tests that need a host run a
 * NewsApiServer and stop it in finally.
 */
package com.rt.mobile.english;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.rt.mobile.english.data.articles.Article;
import com.rt.mobile.english.ui.ArticleActivity;
import com.rt.mobile.english.ui.MainActivity;
import com.rt.mobile.english.wear.GetNewsTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.newsapi.NewsApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Firebase delivers to FCMService the way the host does: by calling onNewToken and
 * onMessageReceived on the running service.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Context context;
    private FCMService service;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the EN edition is stored before the service is created
        // and before any push is handled.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("default_language", "EN").commit();
        // Robolectric builds the service and runs its create step; the tests then call its
        // handlers on the main thread.
        service = Robolectric.buildService(FCMService.class).create().get();
    }

    @Test
    public void pushBecomesANotificationThatOpensItsLink() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // a push without a link is dropped
        service.onMessageReceived(new RemoteMessage("/topics/bn.rtnews", new HashMap<String, String>(),
                new RemoteMessage.Notification("Breaking", "Talks open")));
        // The shadow's size counts posted notifications; it stays 0, so a push with no url is
        // dropped even when it has a visible notification part.
        assertEquals(0, shadowOf(manager).size());
        // a link of another edition is dropped
        service.onMessageReceived(push("url", "spanishrtnews://articles/1001"));
        // The edition here is EN, so a link under another edition's scheme is rejected.
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(push("url", "rtnews://articles/1001"));
        // The two dropped pushes posted nothing, so index 0 is this push's notification.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Talks open", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent is what the content PendingIntent fires on a tap: MainActivity, with
        // the push url as its data, so the routing happens there.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("rtnews://articles/1001", tap.getDataString());
    }

    @Test
    public void anotherEditionsOwnPushOpensItsArticle() throws Exception {
        NewsApiServer server = new NewsApiServer(new File("stubs/newsapi/data"));
        try {
            // Only the es edition gets a host, the running server, so the article behind the link
            // can be fetched.
            context.getSharedPreferences("url_config_manager_json", Context.MODE_PRIVATE).edit().putString("url_config_manager_json",
                    "{\"config_urls\": [], \"current_config\": {\"es\": [\"" + server.start() + "\"]}}").commit();
            // Switching to ES makes the Spanish scheme belong to the current edition, so the same
            // kind of push that was dropped in the first test is now posted.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("default_language", "ES").commit();
            service.onMessageReceived(push("url", "spanishrtnews://articles/1001"));

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
            // The tap intent starts MainActivity; idling the main looper lets it fetch article
            // 1001 from the server and start the reader.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
            ShadowLooper.idleMainLooper();
            Intent reader = shadowOf(main).getNextStartedActivity();
            assertEquals(ArticleActivity.class.getName(), reader.getComponent().getClassName());
            assertEquals("1001", reader.getStringExtra(ArticleActivity.ARGUMENT_ARTICLE_ID));
        } finally {
            server.stop();
        }
    }

    @Test
    public void tokenJoinsTheEditionTopicAndTurningOffLeavesIt() throws Exception {
        // The test edits this same set and reads it again later, seeding a topic of the other
        // edition to show that onNewToken removes it.
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        topics.clear();
        topics.add("bn.spanishrtnews");

        // The token has to subscribe the EN edition topic and config, and drop the stale topic.
        service.onNewToken("token-1");
        assertTrue(topics.contains("bn.rtnews"));
        assertTrue(topics.contains("config"));
        assertFalse(topics.contains("bn.spanishrtnews"));
        // The registration record keeps the edition in lower case.
        assertEquals("en", Utils.getInstance().getRegistrationId().getEdition());

        // With notifications turned off in settings, unsubscribe(null) has to remove the edition
        // topic while config stays.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.settings_notifications_enabled), false).commit();
        RTApp.get(context).pushService.unsubscribe(null);
        // The topic is removed asynchronously: the loop polls up to 100 times, 50 ms apart (about
        // 5 s), and stops early once the topic is gone.
        for (int i = 0; i < 100 && topics.contains("bn.rtnews"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertFalse(topics.contains("bn.rtnews"));
        assertTrue(topics.contains("config"));
    }

    @Test
    public void configPushRestartsOnTheNewHosts() throws Exception {
        // Starting a server and then stopping it leaves a URL with nothing listening, so requests
        // to it fail.
        NewsApiServer dead = new NewsApiServer(new File("stubs/newsapi/data"));
        String deadUrl = dead.start();
        dead.stop();
        context.getSharedPreferences("url_config_manager_json", Context.MODE_PRIVATE).edit()
                .putString("url_config_manager_json", config(deadUrl)).commit();
        // null means GetNewsTask reported a network error, which shows the old host is unusable
        // before the config push arrives.
        assertEquals(null, latestArticles());

        NewsApiServer server = new NewsApiServer(new File("stubs/newsapi/data"));
        try {
            // The restart is expected only while an activity is visible; the static flag is reset
            // in finally so other tests do not inherit it.
            RTApp.isActivityVisible = true;
            // A config push carries the new config JSON under the config key and has no
            // notification part.
            service.onMessageReceived(push("config", config(server.start())));

            // The restart is started from the application context, so it is read from the
            // application's shadow.
            Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue(restart.getBooleanExtra("restart_main_activity", false));
            List<Article> articles = latestArticles();
            assertNotNull(articles);
            // 6 is the number of articles the stub data serves, now fetched from the new host.
            assertEquals(6, articles.size());
        } finally {
            RTApp.isActivityVisible = false;
            server.stop();
        }
    }

    private static String config(String host) {
        return "{\"config_urls\": [], \"current_config\": {\"en\": [\"" + host + "\"]}}";
    }

    private static RemoteMessage push(String key, String value) {
        Map<String, String> data = new HashMap<>();
        data.put(key, value);
        // Only url pushes get a visible notification part; other keys, such as config, are sent as
        // data-only messages. Every push comes from the EN edition's topic.
        RemoteMessage.Notification notification = "url".equals(key)
                ? new RemoteMessage.Notification("Breaking", "Talks open") : null;
        return new RemoteMessage("/topics/bn.rtnews", data, notification);
    }

    /**
     * The latest articles through the app's graph, or null on a network error.
     */
    private List<Article> latestArticles() throws InterruptedException {
        // A one-slot array lets the anonymous callback store its outcome; it ends up as the list,
        // the marker string "error", or null if no callback ran.
        final Object[] result = new Object[1];
        new GetNewsTask(new GetNewsTask.GetNewsTaskCallBack() {
            @Override
            public void onNewsReceived(List<Article> articles) {
                result[0] = articles;
            }

            @Override
            public void onNetworkError() {
                result[0] = "error";
            }
        }, context).execute();
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper so the task's
        // callback can run.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull(result[0]);
        // The error marker is returned as null, which is what configPushRestartsOnTheNewHosts
        // checks for the dead host.
        return result[0] instanceof List ? (List<Article>) result[0] : null;
    }
}
