/*
 * Drives the app's media screens under Robolectric against a local NewsApiServer that serves files
 * from stubs/newsapi/data. Each test writes the server's address into the "baseURL" preferences,
 * opens MainActivity with a deep link, and follows each recorded intent by building the next
 * activity by hand. Loading runs on real network threads, so the helpers alternate advancing the
 * main looper with real sleeps and poll until a list or pager is filled. The server field is
 * shared by openMain, heldServer and tearDown. The last test puts a gated HTTP server in front of
 * NewsApiServer so it can hold replies while the activity's lifecycle changes.
 */
package com.rt.mobile.english.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.mobile.english.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import stub.newsapi.NewsApiServer;

/**
 * Shows and episodes, videos and their player, galleries and the media tab, driven from the main
 * screen's deep links against the news API stand-in serving stubs/newsapi/data.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    /**
     * The NewsApiServer of the running test, or null when openMain stopped it on purpose with
     * running false.
     */
    private NewsApiServer server;

    /**
     * The null check covers the failed-load test, where openMain has already stopped the server
     * and cleared the field.
     */
    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Each click only records an intent on the shadow activity, so the test builds the next screen
     * from getNextStartedActivity instead of having it started.
     */
    @Test
    public void showEpisodesOpenAndShowDetails() throws Exception {
        MainActivity main = openMain("EN", "rtnews://shows");
        RecyclerView shows = waitForList(main, 2);

        click(shows, 0);
        Intent showIntent = shadowOf(main).getNextStartedActivity();
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist when it is returned.
        EpisodesActivity episodes = Robolectric.buildActivity(EpisodesActivity.class, showIntent).setup().get();
        assertEquals("Going Underground", episodes.getSupportActionBar().getTitle().toString());
        RecyclerView list = waitForList(episodes, 2);
        assertEquals(Arrays.asList("The price of energy", "Farming after the drought"), texts(list, R.id.title));

        click(list, 1);
        Intent episodeIntent = shadowOf(episodes).getNextStartedActivity();
        ShowEpisodeActivity episode = Robolectric.buildActivity(ShowEpisodeActivity.class, episodeIntent).setup().get();
        // The episode page is a pager fragment that fills in after loading, and ten idle rounds
        // give it about half a second.
        idle(10);
        assertEquals("Going Underground", episode.getSupportActionBar().getTitle().toString());
        // The second row was clicked, so the page now shown must be that second episode.
        View page = currentPage(episode);
        assertEquals("Farming after the drought", text(page, R.id.title));
        // Only the presence of a date is checked, and its format is not asserted.
        assertTrue(text(page, R.id.date).length() > 0);
        // trim() drops surrounding whitespace before the comparison, so leading or trailing
        // newlines in the summary do not fail it.
        assertEquals("Growers talk about a dry year.", text(page, R.id.summary).trim());
    }

    @Test
    public void videoPlayOpensThePlayerWithItsUrl() throws Exception {
        MainActivity main = openMain("EN", "rtnews://videos");
        // Expects three videos, the first of which carries a direct file URL.
        RecyclerView videos = waitForList(main, 3);

        click(videos, 0);
        VideoEpisodeActivity video = Robolectric.buildActivity(VideoEpisodeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle(10);
        currentPage(video).findViewById(R.id.play_button).performClick();
        Intent play = shadowOf(video).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The URL is compared as an exact string, so any change to the address given in the data
        // fails here.
        assertEquals("http://127.0.0.1/videos/video-501.mp4", play.getStringExtra("url"));
        // Only create() runs, which is enough to read the title view, and the player never reaches
        // start or resume.
        Activity player = Robolectric.buildActivity(ExoPlayerActivity.class, play).create().get();
        assertEquals("Harbour lights festival", ((TextView) player.findViewById(R.id.title)).getText().toString());

        // A video with only a YouTube id goes to the YouTube player instead.
        ((ViewPager) video.findViewById(R.id.pager)).setCurrentItem(1);
        // After setCurrentItem, the new page's fragment needs time to be created and bound before
        // its play button can be clicked.
        idle(10);
        currentPage(video).findViewById(R.id.play_button).performClick();
        Intent youtube = shadowOf(video).getNextStartedActivity();
        // The intent's data is compared as a parsed Uri against the watch address.
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=M7lc1UVf-VE"), youtube.getData());
    }

    @Test
    public void galleryPagesItsPhotosWithCaptions() throws Exception {
        MainActivity main = openMain("EN", "rtnews://galleries");
        RecyclerView galleries = waitForList(main, 3);

        click(galleries, 0);
        GalleryPhotosActivity photos = Robolectric.buildActivity(GalleryPhotosActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Polls up to 60 rounds, about 3 s, until two captions are collected. all() skips views
        // that are not VISIBLE, so a caption counts only once it is shown.
        for (int i = 0; i < 60 && all(photos.getWindow().getDecorView(), R.id.photo_descr).size() < 2; i++) {
            idle(1);
        }
        // Both captions are found because all() walks the whole decor view, and the pager keeps
        // the neighbouring page's view attached.
        assertEquals(Arrays.asList("Leaves on the cathedral steps", "The clock tower at dusk"),
                all(photos.getWindow().getDecorView(), R.id.photo_descr));
        assertEquals(Arrays.asList("Photo: A. Petrova", "Photo: M. Silva"),
                all(photos.getWindow().getDecorView(), R.id.photo_copyright));

        // A tap on the photo hides the caption and the toolbar; a second tap brings them back.
        View frame = photos.findViewById(R.id.root_frame);
        frame.performClick();
        // GONE is expected, not INVISIBLE, so the hidden views give up their space.
        assertEquals(View.GONE, photos.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, photos.findViewById(R.id.bloc_description).getVisibility());
        frame.performClick();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.bloc_description).getVisibility());
    }

    @Test
    public void mediaTabBuildsItsTabsByType() throws Exception {
        // Uses the AR edition with its own link scheme. The pager gets an adapter only after the
        // media list loads, so the loop re-finds the view and checks the adapter each round.
        MainActivity main = openMain("AR", "arabicrtnews://media");
        ViewPager pager = null;
        for (int i = 0; i < 60 && (pager == null || pager.getAdapter() == null); i++) {
            idle(1);
            pager = (ViewPager) main.findViewById(R.id.pager);
        }
        assertNotNull(pager.getAdapter());
        // Tabs run in reverse order of the /media list and the last one is shown first.
        assertEquals(Arrays.asList("Galleries", "Videos"), all(main.findViewById(R.id.tab_layout), 0));
        // Index 1 of two tabs is the last one.
        assertEquals(1, pager.getCurrentItem());

        // Both fragments are looked up among the children of the fragment tagged "main" each
        // round. count() gives -1 until a fragment has a view, an adapter and a laid-out row.
        MediaVideoRecyclerViewFragment videos = null;
        MediaGalleriesRecyclerViewFragment galleries = null;
        for (int i = 0; i < 60; i++) {
            idle(1);
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().findFragmentByTag("main")
                    .getChildFragmentManager().getFragments()) {
                if (f instanceof MediaVideoRecyclerViewFragment) videos = (MediaVideoRecyclerViewFragment) f;
                if (f instanceof MediaGalleriesRecyclerViewFragment) galleries = (MediaGalleriesRecyclerViewFragment) f;
            }
            // Stops once both lists hold two rows. After 60 rounds the loop falls through to the
            // assertions.
            if (count(videos) == 2 && count(galleries) == 2) break;
        }
        assertEquals(Arrays.asList("Harbour lights festival", "First snow in the mountains"),
                texts((RecyclerView) videos.getView().findViewById(R.id.recycler_view), R.id.title));
        assertEquals(Arrays.asList("Autumn in the old town", "Wildlife of the delta"),
                texts((RecyclerView) galleries.getView().findViewById(R.id.recycler_view), R.id.title));
    }

    @Test
    public void failedLoadShowsTheErrorView() throws Exception {
        // With running false the server is stopped before MainActivity starts, so the shows
        // request fails.
        MainActivity main = openMain("EN", "rtnews://shows", false);
        View loading = main.findViewById(R.id.loading_view);
        String error = main.getString(R.string.network_error);
        // all() returns nothing while the loading view is not VISIBLE, so this check also waits
        // for the view to be shown.
        for (int i = 0; i < 60 && !all(loading, 0).contains(error); i++) {
            idle(1);
        }
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(all(loading, 0).contains(error));
        // The list is left without an adapter when the load fails.
        assertNull(((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void aShowOpenedByIdAddsItsListOnceWhenLeftOrRotatedBeforeTheReply() throws Exception {
        // Started directly rather than through openMain, because the app is pointed at the gated
        // server, which forwards to this one.
        server = new NewsApiServer(new File("stubs/newsapi/data"));
        server.start();
        // A one-element array lets the handler lambda read whichever latch the test later puts in
        // slot 0. Putting in a new latch shuts the gate for the next phase.
        final CountDownLatch[] gate = {new CountDownLatch(1)};
        HttpServer held = heldServer(gate);
        // Points the app at the gated server's port, which the system chose.
        RuntimeEnvironment.getApplication().getSharedPreferences("baseURL", Context.MODE_PRIVATE).edit()
                .putString("baseURL", "http://127.0.0.1:" + held.getAddress().getPort()).commit();
        // SHOW_ID together with EPISODE_ID makes the activity start ShowEpisodeActivity once the
        // list arrives, as asserted below.
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), EpisodesActivity.class)
                .putExtra(EpisodesActivity.SHOW_ID, "1").putExtra(EpisodesActivity.EPISODE_ID, "102");
        try {
            // The user goes home while the show loads; the list is there on return.
            ActivityController<EpisodesActivity> controller = Robolectric.buildActivity(EpisodesActivity.class, byId).setup();
            // The request is still held at the gate, so its reply can only arrive after the
            // activity has been stopped with its state saved.
            controller.pause().saveInstanceState(new Bundle()).stop();
            // Opening the gate lets the handler fetch from NewsApiServer and reply. idle(10) then
            // gives the app's network thread and the main looper time to deliver the reply while
            // the activity is stopped.
            gate[0].countDown();
            idle(10);
            // After start and resume, the list delivered during the stop must be shown, and one
            // start of the episode must have been recorded.
            EpisodesActivity episodes = controller.start().resume().get();
            waitForList(episodes, 2);
            assertEquals(ShowEpisodeActivity.class.getName(),
                    shadowOf(episodes).getNextStartedActivity().getComponent().getClassName());

            // Rotated, it keeps its one list and does not open the episode again.
            episodes = controller.recreate().get();
            idle(10);
            // A single fragment means the restored list was not added a second time.
            assertEquals(1, episodes.getSupportFragmentManager().getFragments().size());
            // getNextStartedActivity consumes each intent, so the earlier one is already gone, and
            // null here means recreation queued no second episode start.
            assertNull(shadowOf(episodes).getNextStartedActivity());

            // Left for good before the reply, it drops the reply.
            gate[0] = new CountDownLatch(1);
            // This activity is destroyed while its request is still held.
            EpisodesActivity left = Robolectric.buildActivity(EpisodesActivity.class, byId).setup().pause().stop().destroy().get();
            gate[0].countDown();
            idle(10);
            // Once the reply comes in for the destroyed activity, nothing is added to its
            // container and no episode is started.
            assertNull(left.getSupportFragmentManager().findFragmentById(R.id.container));
            assertNull(shadowOf(left).getNextStartedActivity());
        } finally {
            // stop(0) closes the gated server without waiting for exchanges in progress.
            held.stop(0);
        }
    }

    // ---- helpers ----

    /** Starts the stand-in, points the app at it, picks the edition and opens the deep link. */
    private MainActivity openMain(String edition, String link) throws Exception {
        return openMain(edition, link, true);
    }

    /** With running false the stand-in is stopped before the app starts, so every load fails. */
    private MainActivity openMain(String edition, String link, boolean running) throws Exception {
        // A server is started even when running is false so that a real base URL is captured.
        // Stopping it afterwards leaves the app pointed at an address where nothing serves.
        server = new NewsApiServer(new File("stubs/newsapi/data"));
        server.start();
        String baseUrl = server.getBaseUrl();
        if (!running) {
            server.stop();
            server = null;
        }
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so both values are in place before the activity reads
        // them during setup.
        context.getSharedPreferences("baseURL", Context.MODE_PRIVATE).edit()
                .putString("baseURL", baseUrl).commit();
        // default_language picks the edition, "EN" or "AR" in these tests.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("default_language", edition).commit();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** A server that answers each request as the stand-in does, once the gate is open. */
    private HttpServer heldServer(final CountDownLatch[] gate) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each held request its own thread, so a request blocked at the gate
        // does not stop the server from accepting others.
        held.setExecutor(Executors.newCachedThreadPool());
        held.createContext("/", exchange -> {
            try {
                // Blocks until the latch currently in slot 0 reaches zero. A latch that is already
                // counted down lets requests through at once.
                gate[0].await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Forwards the same path and query to NewsApiServer through the server field, so that
            // field must be set before any request arrives.
            HttpURLConnection stand = (HttpURLConnection) new URL(server.getBaseUrl()
                    + exchange.getRequestURI()).openConnection();
            byte[] body;
            // The whole body is read first because sendResponseHeaders needs its exact length.
            try (InputStream in = stand.getInputStream()) {
                body = in.readAllBytes();
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The upstream status is copied, and body.length becomes the reply's fixed
            // Content-Length.
            exchange.sendResponseHeaders(stand.getResponseCode(), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        held.start();
        return held;
    }

    /** Lets the main looper and the network threads run for about n times 50 ms. */
    private static void idle(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Polls up to 80 rounds, about 4 s, for an adapter with exactly size items and at least one
     * laid-out row. The row check is there because click() and texts() need bound view holders.
     * The method asserts after the loop instead of returning early, so a timeout fails with the
     * count it saw.
     */
    private static RecyclerView waitForList(Activity activity, int size) {
        RecyclerView list = null;
        for (int i = 0; i < 80; i++) {
            idle(1);
            list = (RecyclerView) activity.findViewById(R.id.recycler_view);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == size
                    && list.getChildCount() > 0) {
                break;
            }
        }
        assertNotNull(list.getAdapter());
        assertEquals(size, list.getAdapter().getItemCount());
        return list;
    }

    /**
     * Returns -1 while the fragment, its view, the adapter or a laid-out row is missing, so
     * callers can compare the result with a real size without null checks.
     */
    private static int count(android.support.v4.app.Fragment fragment) {
        if (fragment == null || fragment.getView() == null) return -1;
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        return list.getAdapter() == null || list.getChildCount() == 0 ? -1 : list.getAdapter().getItemCount();
    }

    private static void click(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the row has to be
        // on screen, which callers make sure of by waiting with waitForList first.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Scrolls to each position and idles one round so the row is laid out before its holder is
     * looked up. This reads every row even when the list is taller than the screen.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(1);
            result.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return result;
    }

    /** The view of the page the pager shows now. */
    private static View currentPage(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Instantiating the current index hands back that page's object, which is cast to a
        // fragment. finishUpdate then closes the update that instantiateItem began, as
        // PagerAdapter requires.
        Object item = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        pager.getAdapter().finishUpdate(pager);
        return ((android.support.v4.app.Fragment) item).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the visible text views under root with that id (0: any id), in view order. */
    private static List<String> all(View root, int id) {
        List<String> result = new ArrayList<>();
        // A view that is not VISIBLE ends the walk for its whole subtree, so text under a hidden
        // parent is never collected. A null root gives an empty list.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return result;
        }
        if (root instanceof TextView && (id == 0 || root.getId() == id)) {
            result.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                result.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return result;
    }
}
