/*
 * Starts the app from scratch against a local NewsApiServer. setUp saves a URL configuration that
 * names the server as the API host of every edition. The first test follows the flow from
 * MainActivity to EditionActivity and back once an edition is picked. The second opens
 * MainActivity with an edition already stored and checks its injected fields and the base URL they
 * use. tearDown stops the server that setUp starts for each test.
 */
package com.rt.mobile.english.ui;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import stub.newsapi.NewsApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private NewsApiServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new NewsApiServer(new File("stubs/newsapi/data"));
        server.start();
        context = RuntimeEnvironment.getApplication();
        // The saved URL configuration gives every edition the stand-in as its API host.
        StringBuilder hosts = new StringBuilder();
        // Builds entries such as "en":["<base URL>"] joined by commas; the comma goes only before
        // the second and later entries, since the builder is empty at the first.
        for (String edition : new String[]{"en", "es", "ar", "fr", "de", "ru"}) {
            hosts.append(hosts.length() == 0 ? "" : ",").append('"').append(edition).append("\":[\"")
                    .append(server.getBaseUrl()).append("\"]");
        }
        // The JSON holds an empty config_urls list and a current_config object that maps each
        // edition code to a one-element list of hosts.
        context.getSharedPreferences("url_config_manager_json", Context.MODE_PRIVATE).edit()
                .putString("url_config_manager_json", "{\"config_urls\":[],\"current_config\":{" + hosts + "}}").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstRunChoosesAnEditionThenShowsItsDrawerAndArticles() throws Exception {
        // Robolectric builds the application class the manifest names, so this checks that RTApp
        // is the one in use.
        assertTrue(context instanceof RTApp);
        // Android skips the rest of the lifecycle of an activity that finishes in onCreate.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        // With no edition stored, MainActivity finishes and starts EditionActivity instead.
        assertTrue(first.isFinishing());
        Intent toEditions = shadowOf(first).getNextStartedActivity();
        assertEquals(EditionActivity.class.getName(), toEditions.getComponent().getClassName());

        EditionActivity editions = Robolectric.buildActivity(EditionActivity.class, toEditions).setup().get();
        ListView list = (ListView) editions.findViewById(android.R.id.list);
        // Measure and layout give the list a size, so it lays out its rows before the item click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(6, list.getAdapter().getCount());
        // Position 4 is Deutsch, the edition picked below.
        assertEquals("Deutsch", list.getAdapter().getItem(4));
        // With a null view, performItemClick calls the list's item click listener for position 4
        // and id 4.
        list.performItemClick(null, 4, 4);

        // Picking the edition sets the locale at once, before MainActivity is started again.
        assertEquals("de", Utils.getInstance().getLocale());
        Intent restart = shadowOf(editions).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra(MainActivity.RESTART_MAIN_ACTIVITY, false));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // idleMainLooper runs the tasks already posted to the main looper before the drawer rows
        // are checked.
        ShadowLooper.idleMainLooper();
        View drawer = main.getDrawerFragment().getView();
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.articles).getVisibility());
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.bookmarks).getVisibility());
        // The German edition has no shows, galleries, videos, live or Op-Edge.
        for (int id : new int[]{R.id.shows, R.id.galleries, R.id.videos, R.id.live, R.id.opedge}) {
            assertEquals(View.GONE, drawer.findViewById(id).getVisibility());
        }
        assertEquals(context.getString(R.string.drawer_section_articles),
                ((TextView) drawer.findViewById(R.id.articles).findViewById(R.id.row_title)).getText().toString());
        // The chosen edition's Articles come from its configured API host, the stand-in.
        final View pager = main.findViewById(R.id.pager);
        // Articles arrive from the network, so the test waits up to about five seconds for a known
        // headline under the pager.
        Screens.waitFor(() -> Screens.texts(pager).contains("Leaders meet for climate talks"));
        assertTrue(Screens.texts(main.findViewById(R.id.sliding_tabs)).contains("World News"));
    }

    @Test
    public void graphInjectsTheScreensFields() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("default_language", "EN").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Non-null fields after setup show that the dependency graph injected MainActivity while
        // it was created.
        assertNotNull(main.appEventCounter);
        assertNotNull(main.editionManager);
        assertNotNull(main.analyticsService);
        assertNotNull(main.localeManager);
        assertNotNull(main.apiAvailabilityService);
        // The availability service reports the host from the URL configuration that setUp saved.
        assertEquals(server.getBaseUrl(), main.apiAvailabilityService.getBaseURL());
    }
}
