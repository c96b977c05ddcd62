/*
 * Robolectric tests that drive MainActivity and the screens it starts against two local
 * NewsApiServer instances, one serving the English fixture folder and one serving an Arabic folder
 * written during setUp. setUp starts both servers and stores a URL configuration that maps the
 * "en" and "ar" editions to their base URLs, so tearDown must stop both. Each test builds an
 * activity and polls for asynchronous loading with Screens.waitFor. It then takes the intent
 * recorded by getNextStartedActivity and builds the next activity from it by hand, because
 * Robolectric records started activities without launching them.
 */
package com.rt.mobile.english.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.rt.mobile.english.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stub.newsapi.NewsApiServer;

import static com.rt.mobile.english.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bookmarks, edition switching, settings and deep links, driven from the main screen against the
 * news API stand-in: the English edition's API and the Arabic edition's API are two servers.
 */
@RunWith(RobolectricTestRunner.class)
public class EditionSettingsBookmarksTest {

    /**
     * Gives each test a fresh directory for the Arabic server's data, removed when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private NewsApiServer english;
    private NewsApiServer arabic;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The English server reads its fixtures from a path relative to the working directory, so
        // the tests must run from the module root.
        english = new NewsApiServer(new File("stubs/newsapi/data"));
        english.start();
        // The Arabic folder holds only sections.json with a single section, so after switching
        // edition exactly one tab titled "Middle East" can appear.
        File data = folder.newFolder("ar");
        Files.write(new File(data, "sections.json").toPath(),
                "[{\"id\":\"middle-east\",\"title\":\"Middle East\"}]".getBytes(StandardCharsets.UTF_8));
        arabic = new NewsApiServer(data);
        arabic.start();
        context = RuntimeEnvironment.getApplication();
        // The saved URL configuration gives each edition its API host.
        String config = "{\"config_urls\":[],\"current_config\":{\"en\":[\"" + english.getBaseUrl()
                + "\"],\"ar\":[\"" + arabic.getBaseUrl() + "\"]}}";
        // commit writes synchronously, so the configuration is stored before any activity is
        // built.
        context.getSharedPreferences("url_config_manager_json", Context.MODE_PRIVATE).edit()
                .putString("url_config_manager_json", config).commit();
        // These defaults are also written with commit before the first MainActivity exists, so
        // every test starts from the same stored state.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("default_language", "EN").putBoolean("frLaunch", true).commit();
    }

    @After
    public void tearDown() {
        // Both servers are stopped after every test so the next setUp can start fresh ones.
        english.stop();
        arabic.stop();
    }

    @Test
    public void bookmarkThenListThenReadThenDelete() throws Exception {
        // The reader is opened by article id, so it has to fetch article 1002 from the English
        // server itself.
        Intent byId = new Intent(context, ArticleActivity.class).putExtra("article_id", "1002");
        final ArticleActivity reader = Robolectric.buildActivity(ArticleActivity.class, byId).setup().get();
        // The loop waits until the WebView has received HTML through loadDataWithBaseURL, so the
        // bookmark click below acts on a loaded article.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                WebView webView = (WebView) reader.findViewById(R.id.webview);
                return webView != null && shadowOf(webView).getLastLoadDataWithBaseURL() != null;
            }
        });
        // Clicks the main floating button first and then its bookmark button, in the order a user
        // would.
        reader.fab.performClick();
        reader.fabBookmarks.performClick();

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rtnews://bookmarks"))).setup().get();
        // Idling the main looper runs the posted fragment transaction, so findFragmentByTag can
        // see the fragment.
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main") instanceof BookmarksRecyclerViewFragment);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // A RecyclerView creates its child rows only after measure and layout, so getChildAt(0)
        // would be null without this call.
        layout(list);
        // Exactly one row is expected: the article bookmarked above, whose title comes from the
        // English fixtures for id 1002.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Rail strike ends after two weeks",
                ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        list.getChildAt(0).performClick();
        // The tap only records the BookmarkActivity intent, which is built by hand below with the
        // same extras.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BookmarkActivity.class.getName(), open.getComponent().getClassName());

        BookmarkActivity bookmark = Robolectric.buildActivity(BookmarkActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        final WebView stored = (WebView) bookmark.findViewById(R.id.webview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(stored).getLastLoadDataWithBaseURL() != null;
            }
        });
        // The stored page must contain the article body text, which shows the bookmark keeps the
        // content and not just the title.
        assertTrue(shadowOf(stored).getLastLoadDataWithBaseURL().data.contains("Unions accepted the new pay offer."));
        // An in-app link in the stored page opens the linked page.
        final String link = "http://127.0.0.1/news/world/1001/html/";
        // Calls the WebViewClient directly, as the WebView would for a tapped link; the wait then
        // requires the same URL to be passed to loadUrl.
        shadowOf(stored).getWebViewClient().shouldOverrideUrlLoading(stored, link);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return link.equals(shadowOf(stored).getLastLoadedUrl());
            }
        });

        // clickMenuItem returns true only when the activity handles the item; on a bookmarked page
        // the same item removes the bookmark and shows the toast.
        assertTrue(shadowOf(bookmark).clickMenuItem(R.id.bookmark));
        assertEquals(context.getString(R.string.bookmark_removed), ShadowToast.getTextOfLatestToast());
        // Queries the bookmarks table through the DatabaseManager singleton, so zero rows proves
        // the removal was stored and not only announced; openDatabase is paired with
        // closeDatabase.
        Cursor rows = DatabaseManager.getInstance().openDatabase().query("bookmarks", null, null, null, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    @Test
    public void switchingEditionChangesTheDrawerAndTheApi() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The edition entry in the drawer must start EditionActivity, which is then built from the
        // recorded intent.
        main.getDrawerFragment().getView().findViewById(R.id.edition).performClick();
        Intent editions = shadowOf(main).getNextStartedActivity();
        assertEquals(EditionActivity.class.getName(), editions.getComponent().getClassName());

        EditionActivity chooser = Robolectric.buildActivity(EditionActivity.class, editions).setup().get();
        ListView list = (ListView) chooser.findViewById(android.R.id.list);
        // Position 2 of the chooser list is taken to be Arabic; the drawer and tab assertions
        // below can only pass if requests now go to the Arabic server.
        list.performItemClick(null, 2, 2);
        // The chooser restarts MainActivity through an intent instead of recreating itself, so the
        // new edition takes effect in a fresh screen.
        Intent restart = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        final MainActivity arabicMain = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        View drawer = arabicMain.getDrawerFragment().getView();
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.otherArticles).getVisibility());
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.media).getVisibility());
        // In this edition the drawer shows the other-articles and media entries and hides
        // galleries.
        assertEquals(View.GONE, drawer.findViewById(R.id.galleries).getVisibility());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The first child of sliding_tabs holds one TextView per section, so a single
                // "Middle East" child means only the Arabic sections.json was used.
                ViewGroup tabs = (ViewGroup) ((ViewGroup) arabicMain.findViewById(R.id.sliding_tabs)).getChildAt(0);
                return tabs.getChildCount() == 1 && "Middle East".equals(((TextView) tabs.getChildAt(0)).getText().toString());
            }
        });
    }

    @Test
    public void settingsChangeThePresentationAndThePushSubscription() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main list gets its layout manager only once the content has loaded, and it starts as
        // a grid.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View list = main.findViewById(R.id.recycler_view);
                return list instanceof RecyclerView && ((RecyclerView) list).getLayoutManager() != null;
            }
        });
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);

        main.getDrawerFragment().getView().findViewById(R.id.settings).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        ((ListPreference) settings.findPreference(context.getString(R.string.settings_presentation)))
                .setValue(context.getString(R.string.value_list));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !(list.getLayoutManager() instanceof GridLayoutManager);
            }
        });

        final CheckBoxPreference notifications =
                (CheckBoxPreference) settings.findPreference(context.getString(R.string.settings_notifications_enabled));
        // Checking and then unchecking makes the unchecked state a real change, whatever value was
        // stored before.
        notifications.setChecked(true);
        notifications.setChecked(false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Unchecking must remove the bn.rtnews topic, and checking again must restore it.
                return !FirebaseMessaging.getInstance().getSubscribedTopics().contains("bn.rtnews");
            }
        });
        notifications.setChecked(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return FirebaseMessaging.getInstance().getSubscribedTopics().contains("bn.rtnews");
            }
        });
        // With the edition set to EN, re-enabling notifications must not subscribe to the
        // bn.arabicrtnews topic.
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("bn.arabicrtnews"));
    }

    @Test
    public void deepLinksOpenTheirSectionOrOfferTheirEdition() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rtnews://shows"))).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main") instanceof ShowsRecyclerViewFragment);
        assertTrue(main.getDrawerFragment().getView().findViewById(R.id.shows).isSelected());

        // Another edition's link asks before switching to that edition.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("arabicrtnews://articles/1001"))).setup();
        main = running.get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(context.getString(R.string.change_edition_alert_message), shadowOf(dialog).getMessage().toString());
        // Confirming the dialog switches the locale to "ar" and starts MainActivity again with the
        // original link as its data.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("ar", com.rt.mobile.english.Utils.getInstance().getLocale());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals("arabicrtnews://articles/1001", restart.getDataString());

        // The running (singleTask) screen gets the restart and hands the link to a new one, which
        // opens the article once.
        running.newIntent(restart);
        ShadowLooper.idleMainLooper();
        // The old screen finishes and starts exactly one new MainActivity; the assertNull rules
        // out a second start.
        assertTrue(main.isFinishing());
        Intent fresh = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), fresh.getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The new screen consumes the link and starts ArticleActivity once, with id 1001 taken
        // from the link path.
        MainActivity next = Robolectric.buildActivity(MainActivity.class, fresh).setup().get();
        ShadowLooper.idleMainLooper();
        Intent reader = shadowOf(next).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1001", reader.getStringExtra(ArticleActivity.ARGUMENT_ARTICLE_ID));
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    /**
     * Measures and lays the view out at an exact 480 by 2000 pixels, which is tall enough for the
     * rows; measure must come before layout.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }
}
