/*
 * Drives the article screens end to end under Robolectric. Each test starts a local news API
 * server over a private copy of the data files and points the app at it through preferences. It
 * then builds MainActivity or ArticleActivity and polls with waitFor until the asynchronous loads
 * reach the views. Tests that need particular content overwrite a data file with write before
 * building the activity, so the server answers with that JSON. Assertions read the list's adapter
 * positions, the intents the activities start and the HTML the shadowed WebView was given.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.rt.mobile.english.R;
import com.rt.mobile.english.data.AppEventCounter;
import com.rt.mobile.english.ui.widget.LoadingView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import stub.newsapi.NewsApiServer;

import static com.rt.mobile.english.ui.Screens.findText;
import static com.rt.mobile.english.ui.Screens.texts;
import static com.rt.mobile.english.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Articles screens driven through MainActivity and ArticleActivity, fed by the news API
 * stand-in: section tabs, a tab's list, the reader, Op-Edge, the rate card and the retry path.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private NewsApiServer server;
    private File data;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own copy of the data files, so a test that rewrites one leaves the
        // shared files and later tests untouched.
        data = folder.newFolder("data");
        for (File file : new File("stubs/newsapi/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        server = new NewsApiServer(data);
        server.start();
        context = RuntimeEnvironment.getApplication();
        // Both preference writes use commit, so they are stored before any activity is built. The
        // base URL entry sends the app's requests to the local server.
        context.getSharedPreferences("baseURL", Context.MODE_PRIVATE).edit()
                .putString("baseURL", server.getBaseUrl()).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("default_language", "EN").putBoolean("frLaunch", true).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sectionsBecomeTabsAndATabListsItsArticles() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Three tabs alone are not enough: the first tab's list must also exist and hold
                // rows before its texts are read.
                return tabs.getChildCount() == 3 && firstList(activity) != null && firstList(activity).getChildCount() > 0;
            }
        });
        assertEquals("World News", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Business", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("Sport", ((TextView) tabs.getChildAt(2)).getText().toString());

        // The first tab lists the World News articles, newest first, and nothing from other sections.
        List<String> shown = texts(firstList(activity));
        // The order check alone would pass if the first headline were missing, since indexOf then
        // gives -1, which is below any found index. The next assertion closes that case.
        assertTrue(shown.indexOf("Leaders meet for climate talks") < shown.indexOf("Rail strike ends after two weeks"));
        assertTrue(shown.indexOf("Leaders meet for climate talks") >= 0);
        assertFalse(shown.contains("Markets close higher"));

        // Another tab loads its own section.
        tabs.getChildAt(2).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(activity.findViewById(R.id.pager)).contains("Home side wins the cup final");
            }
        });
    }

    @Test
    public void anArticleOpensInTheReaderWithItsHtml() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = firstList(activity);
                // At least two rows are needed because the second row is tapped next; it is the
                // second World News story, whose text the reader must then show.
                return list != null && list.getChildCount() >= 2;
            }
        });
        firstList(activity).getChildAt(1).performClick();
        // The tap does not open the reader by itself. Robolectric only records the started intent,
        // which is then fed to a separately built ArticleActivity.
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), reader.getComponent().getClassName());

        ActivityController<ArticleActivity> readerController = Robolectric.buildActivity(ArticleActivity.class, reader).setup();
        ArticleActivity articleActivity = readerController.get();
        assertEquals("World News", articleActivity.getSupportActionBar().getTitle());
        String html = waitForHtml(articleActivity);
        assertTrue(html, html.contains("Rail strike ends after two weeks"));
        assertTrue(html, html.contains("Unions accepted the new pay offer."));

        // The share button of the shown page shares that article.
        articleActivity.fab.performClick();
        articleActivity.fabShare.performClick();
        Intent share = shadowOf(articleActivity).getNextStartedActivity();
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Rail strike ends after two weeks"));

        // Recreated, as on rotation, the reader keeps a single pager.
        readerController.recreate();
        // A count above one would mean a second pager fragment was added beside the restored one.
        assertEquals(1, readerController.get().getSupportFragmentManager().getFragments().size());

        // Opened by id, an Op-Edge post comes from /posts.
        Intent byId = new Intent(context, ArticleActivity.class)
                .putExtra("article_id", "2002").putExtra("opedge", "true");
        html = waitForHtml(Robolectric.buildActivity(ArticleActivity.class, byId).setup().get());
        assertTrue(html, html.contains("Commuters bore the brunt."));
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void anArticleWithoutIdIsLeftOutOfTheReaderAndTheTappedOneOpens() throws Exception {
        // The first entry has no id and is the newest, so it stays first in the list.
        write("articles.json", "[{\"title\":\"Live updates\",\"section\":\"world\",\"time\":\"20261203T000000\"},"
                + article("1", "world", "20261202T000000") + "," + article("2", "world", "20261201T000000") + "]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three articles and the ad row.
        waitForList(activity, 4).findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        List<String> pages = reader.getStringArrayListExtra("articles_string");
        // Two pages remain once the id-less story is dropped. The tapped story moves from index 2
        // in the list to index 1 among the pages, and initial_position must follow it.
        assertEquals(2, pages.size());
        assertTrue(pages.get(reader.getIntExtra("initial_position", -1)).contains("Story 2"));
    }

    @Test
    public void opEdgeListsPostsAndOpensThem() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rtnews://opedge"));
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(activity.findViewById(R.id.recycler_view)).contains("The cost of a strike");
            }
        });
        // The deep link must put the Op-Edge fragment under the "main" tag instead of the
        // sections.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("main") instanceof OpedgeFragment);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertTrue(texts(list.getChildAt(0)).contains("Why the talks matter"));

        list.getChildAt(0).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        // The flag travels as the string "true", which is the form the id-based reader intent
        // above uses too.
        assertEquals("true", reader.getStringExtra("opedge"));
        String html = waitForHtml(Robolectric.buildActivity(ArticleActivity.class, reader).setup().get());
        assertTrue(html, html.contains("Promises are easy; delivery is hard."));
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void rateCardShowsWhenDueAndItsButtonsOpenStoreOrMail() throws Exception {
        // Due: the first launch was four days ago, with three launches and three articles read.
        context.getSharedPreferences(AppEventCounter.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putLong(AppEventCounter.PREFERENCE_FIRST_LAUNCH_DATE, System.currentTimeMillis() - 4 * AppEventCounter.DAY_MILLIS)
                .putLong(AppEventCounter.PREFERENCE_APP_LAUNCH_COUNT, 2)
                .putLong(AppEventCounter.PREFERENCE_ARTICLES_OPEN_COUNT, 3).commit();
        write("articles.json", "[" + article("1", "world", "20261201T000000") + "," + article("2", "world", "20261202T000000")
                + "," + article("3", "world", "20261203T000000") + "," + article("4", "world", "20261204T000000") + "]");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four articles, the rate card and the ad row after the articles.
        final RecyclerView list = waitForList(activity, 6);
        int rate = context.getResources().getInteger(R.integer.position_rate_app);
        View card = list.findViewHolderForAdapterPosition(rate).itemView;
        assertNotNull(card.findViewById(R.id.yes));
        assertEquals(6, list.getAdapter().getItemCount());

        // Like, then yes: the store page; the card leaves the list and is not due again.
        card.findViewById(R.id.yes).performClick();
        card.findViewById(R.id.yes).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());
        // One row fewer, because the adapter's onRateAppFinished callback clears showRateApp, and
        // getItemCount then no longer counts the card.
        assertEquals(5, list.getAdapter().getItemCount());
        assertFalse(new AppEventCounter(context).needShowRate());

        // Dislike, then yes: a feedback mail.
        context.getSharedPreferences(AppEventCounter.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .remove(AppEventCounter.PREFERENCE_LAST_RATE_STATUS).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        card = waitForList(activity, 6).findViewHolderForAdapterPosition(rate).itemView;
        card.findViewById(R.id.no).performClick();
        card.findViewById(R.id.yes).performClick();
        // The started intent is a chooser; the mail itself is its EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Not due (just shown): the list has no card.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five rows: the four articles and the ad row. Position position_rate_app now holds an
        // article, so it has no yes button.
        RecyclerView plain = waitForList(activity, 5);
        assertNull(plain.findViewHolderForAdapterPosition(rate).itemView.findViewById(R.id.yes));
        // The last row is the ad placeholder.
        plain.scrollToPosition(4);
        // Scrolling and then idling the main looper lets the list lay out the last row, so its
        // holder exists before its padding is read.
        ShadowLooper.idleMainLooper();
        assertEquals(50, plain.findViewHolderForAdapterPosition(4).itemView.getPaddingTop());
    }

    @Test
    public void aFailedLoadShowsRetryWhichLoadsAgain() throws Exception {
        // Text that cannot be parsed as JSON makes the load fail, so the loading view turns to its
        // retry text.
        write("articles.json", "not json");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the polling callable hand the found view back to the test.
        final LoadingView[] loadingView = new LoadingView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View page = activity.findViewById(R.id.swipe_refresh_layout);
                // The search starts from the swipe layout's parent, so the loading view must lie
                // within that parent's subtree.
                loadingView[0] = page == null ? null : (LoadingView) ((View) page.getParent()).findViewById(R.id.loading_view);
                return loadingView[0] != null && texts(loadingView[0]).contains(context.getString(R.string.retry));
            }
        });
        assertEquals(View.VISIBLE, loadingView[0].getVisibility());

        // The original file is restored before retry is tapped, so the next request returns valid
        // articles.
        Files.copy(new File("stubs/newsapi/data/articles.json").toPath(), new File(data, "articles.json").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        findText(loadingView[0], context.getString(R.string.retry)).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(activity.findViewById(R.id.pager)).contains("Leaders meet for climate talks");
            }
        });
        assertEquals(View.GONE, loadingView[0].getVisibility());
    }

    @Test
    public void anInlineVideoCardReleasesItsPlayerWhenTheScreenCloses() throws Exception {
        // A video url with play_video true gives this card TYPE_ARTICLE_VIDEO in ArticlesAdapter,
        // whose onBindViewHolder gives the PlayerView a muted ExoPlayer.
        write("articles.json", "[{\"id\":\"1\",\"title\":\"Story 1\",\"section\":\"world\",\"time\":\"20261201T000000\","
                + "\"video\":{\"url\":\"http://127.0.0.1/video/1.mp4\"},\"play_video\":true}]");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The video story and the ad row.
        PlayerView card = (PlayerView) waitForList(controller.get(), 2).findViewById(R.id.video_view);
        assertNotNull(card.getPlayer());

        // Destroying the screen detaches the list from the window. ArticlesAdapter's detach
        // listener then sets the list's adapter to null, the cards are recycled, and
        // onViewRecycled releases each player and clears it from its view.
        controller.pause().stop().destroy();
        assertNull(card.getPlayer());
    }

    /**
     * Builds one article's JSON. The title is "Story " plus the id, which the tests look for, and
     * every article gets the World News section title.
     */
    private String article(String id, String section, String time) {
        return "{\"id\":\"" + id + "\",\"title\":\"Story " + id + "\",\"section\":\"" + section
                + "\",\"section_title\":\"World News\",\"time\":\"" + time + "\",\"summary\":\"s\",\"text\":\"t\"}";
    }

    /**
     * Overwrites a file in this test's data folder, which the server answers from. Tests call it
     * before building the activity that requests the file.
     */
    private void write(String name, String text) throws Exception {
        Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns null while no view has that id or it is not a RecyclerView, so polling conditions
     * can call it before the list is inflated without a failing cast.
     */
    private static RecyclerView firstList(Activity activity) {
        View list = activity.findViewById(R.id.recycler_view);
        return list instanceof RecyclerView ? (RecyclerView) list : null;
    }

    /**
     * Waits for an adapter with exactly the given number of rows and at least one child laid out,
     * then looks the list up again. An exact count also catches an extra row, such as an
     * unexpected rate card.
     */
    private static RecyclerView waitForList(final Activity activity, final int items) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = firstList(activity);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == items
                        && list.getChildCount() > 0;
            }
        });
        return firstList(activity);
    }

    /**
     * Polls until the reader's WebView exists and its shadow has recorded a loadDataWithBaseURL
     * call. It then checks that call's mime type and returns the HTML it was given.
     */
    private static String waitForHtml(final ArticleActivity activity) throws Exception {
        final WebView[] webView = new WebView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                webView[0] = (WebView) activity.findViewById(R.id.webview);
                return webView[0] != null && shadowOf(webView[0]).getLastLoadDataWithBaseURL() != null;
            }
        });
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView[0]).getLastLoadDataWithBaseURL();
        assertEquals("text/html", loaded.mimeType);
        return loaded.data;
    }
}
