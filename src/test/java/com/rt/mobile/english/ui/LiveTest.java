/*
 * Drives the Live section under Robolectric. Each test writes a two-channel list and a schedule
 * for the first channel into a temporary folder, serves them from a local news API server, opens
 * MainActivity through the live deep link and polls until the channel pager exists. Playback is
 * observed through ShadowMediaPlayer, whose info provider records in prepared each data source a
 * player opens, so tests compare the opened URLs in order. The controller field keeps the screen
 * so tearDown can pause, stop and destroy it before the server stops.
 */
package com.rt.mobile.english.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.rt.mobile.english.R;
import com.rt.mobile.english.ui.widget.ChromeCast;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import stub.newsapi.NewsApiServer;

import static com.rt.mobile.english.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Live section opened through its deep link, fed by the news API stand-in: channel tabs and
 * their streams, the schedule from the programme on air, and casting with the play/pause remote.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * The "auto" entry in the first channel's HLS list. Both local playback and casting are
     * expected to choose it over the 720p entry.
     */
    private static final String NEWS_AUTO = "http://127.0.0.1/live/news/auto.m3u8";
    /**
     * The second channel's only url. It has no HLS list, so this plain url is what plays.
     */
    private static final String DOC_URL = "http://127.0.0.1/live/doc/index.m3u8";
    private static final long HOUR = 3600 * 1000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private NewsApiServer server;
    private ActivityController<MainActivity> controller;
    /**
     * Data sources in the order players asked for them, filled by the provider set in setUp.
     */
    private final List<DataSource> prepared = new ArrayList<>();
    /**
     * Cut to a whole minute, e.g. 12:34:56.789 becomes 12:34:00.000, so every schedule time built
     * from it falls on an exact minute.
     */
    private final long now = System.currentTimeMillis() / 60000 * 60000;

    @Before
    public void setUp() throws Exception {
        File data = folder.newFolder("data");
        // The first channel lists two HLS entries with bitrates; the second has only a url. All
        // schedule entries name the first channel, so the second channel has none.
        write(data, "channels.json", "[{\"id\":\"news\",\"title\":\"RT News\",\"url\":\"http://127.0.0.1/live/news/index.m3u8\","
                + "\"video\":{\"hls\":[{\"url\":\"http://127.0.0.1/live/news/720p.m3u8\",\"bitrate\":\"1200\"},"
                + "{\"url\":\"" + NEWS_AUTO + "\",\"bitrate\":\"auto\"}]}},"
                + "{\"id\":\"doc\",\"title\":\"RT Documentary\",\"url\":\"" + DOC_URL + "\"}]");
        // Programmes start 3 and 1 hours before now and 1 and 2 hours after it, so the one that
        // started an hour ago is on air.
        write(data, "schedules.json", "[" + item(-3, "Morning News") + "," + item(-1, "On Air Now") + ","
                + item(1, "Evening Report") + "," + item(2, "Night Headlines") + "]");
        server = new NewsApiServer(data);
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("baseURL", Context.MODE_PRIVATE).edit()
                .putString("baseURL", server.getBaseUrl()).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("default_language", "EN").putBoolean("frLaunch", true).commit();
        // Set before any screen is built, so the first player's data source is already recorded.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                prepared.add(dataSource);
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
    }

    @After
    public void tearDown() {
        // Stopping the screen takes its callback off the (process-wide) media router.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void channelsBecomeTabsAndATabPlaysItsStream() throws Exception {
        final MainActivity activity = openLive();
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sliding_tabs).getVisibility());
        assertEquals(2, strip.getChildCount());
        assertEquals("RT News", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("RT Documentary", ((TextView) strip.getChildAt(1)).getText().toString());

        // A tap on the first channel's video starts its "auto" HLS stream.
        final ChannelFragment news = page(activity, 0);
        news.getView().findViewById(R.id.video_frame).performClick();
        // Playback starts asynchronously, so the test polls until a source has been opened.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !prepared.isEmpty();
            }
        });
        // The first opened source is the auto entry, not the 720p one or the channel's top-level
        // url.
        assertEquals(DataSource.toDataSource(NEWS_AUTO), prepared.get(0));
        assertEquals(View.GONE, news.getView().findViewById(R.id.live_placeholder).getVisibility());

        // Swiping to the second channel stops the first; the second plays its plain url.
        viewPager(activity).setCurrentItem(1);
        // Idling the main looper runs the pager's page-change work, which stops the first channel
        // and shows its placeholder again.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, news.getView().findViewById(R.id.live_placeholder).getVisibility());
        page(activity, 1).getView().findViewById(R.id.video_frame).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return prepared.size() == 2;
            }
        });
        assertEquals(DataSource.toDataSource(DOC_URL), prepared.get(1));

        // A swipe right after a tap, before the stream is opened, cancels that start.
        viewPager(activity).setCurrentItem(0);
        // No idling between the tap and the swipe, so the start is still pending when the page
        // changes. Afterwards no third source has been opened.
        news.getView().findViewById(R.id.video_frame).performClick();
        viewPager(activity).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(2, prepared.size());
        assertEquals(View.VISIBLE, news.getView().findViewById(R.id.live_placeholder).getVisibility());
    }

    @Test
    public void scheduleStartsAtTheProgrammeOnAir() throws Exception {
        final MainActivity activity = openLive();
        final ListView list = (ListView) page(activity, 0).getView().findViewById(R.id.list_item);
        // The schedule loads asynchronously; the list gets its adapter once the data has arrived.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        ListAdapter adapter = list.getAdapter();
        // Three rows: the programme from 3 hours ago is dropped because a later one is already on
        // air. The rows are that programme and the two still to come.
        assertEquals(3, adapter.getCount());
        View onAir = adapter.getView(0, null, list);
        assertEquals("On Air Now", ((TextView) onAir.findViewById(R.id.title)).getText().toString());
        // The expected time is formatted in the default zone although item wrote it in UTC, so the
        // screen must show programme times in local time.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(now - HOUR)),
                ((TextView) onAir.findViewById(R.id.time)).getText().toString());
        // Only the programme on air shows its live mark.
        assertEquals(View.VISIBLE, onAir.findViewById(R.id.live).getVisibility());
        View next = adapter.getView(1, null, list);
        assertEquals("Evening Report", ((TextView) next.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, next.findViewById(R.id.live).getVisibility());

        // A channel without programmes says so.
        final View noSchedule = page(activity, 1).getView().findViewById(R.id.no_schedule);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return noSchedule.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void castingSendsTheLiveStreamAndTheRemotePausesAndPlaysIt() throws Exception {
        // The cast device goes into the route's extras, and the route carries the cast category
        // for ChromeCast.APP_ID. It is added to the process-wide MediaRouter before the screen
        // opens, so the route button has a device to pick.
        Bundle extras = new Bundle();
        new CastDevice("tv-1", "Living room TV").putInBundle(extras);
        MediaRouter.getInstance(RuntimeEnvironment.getApplication()).addRoute("tv-1", "Living room TV",
                CastMediaControlIntent.categoryForCast(ChromeCast.APP_ID), extras);
        ChannelsFragment live = (ChannelsFragment) openLive().getSupportFragmentManager().findFragmentByTag("main");
        final ChromeCast chromeCast = live.chromeCast;

        // The route button in the Live toolbar picks the device.
        MenuItemCompat.getActionView(live.getToolBar().getMenu().findItem(R.id.media_route_menu_item)).performClick();
        // Waits until the cast session has started and the remote player reports a status.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return chromeCast.applicationStarted && chromeCast.mRemoteMediaPlayer.getMediaStatus() != null;
            }
        });
        RemoteMediaPlayer device = chromeCast.mRemoteMediaPlayer;
        // The device receives the same auto entry as local playback, sent as a live stream, and
        // starts playing.
        assertEquals(NEWS_AUTO, device.getMediaInfo().getContentId());
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, device.getMediaInfo().getStreamType());
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, device.getMediaStatus().getPlayerState());

        // A separately built remote screen whose play/pause button must reach the same remote
        // player. Each tap flips both the device's state and chromeCast.isPlaying.
        ChromecastActivity remote = Robolectric.buildActivity(ChromecastActivity.class).setup().get();
        View playPause = remote.findViewById(R.id.play_pause_button);
        playPause.performClick();
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, device.getMediaStatus().getPlayerState());
        assertFalse(chromeCast.isPlaying());
        playPause.performClick();
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, device.getMediaStatus().getPlayerState());
        assertTrue(chromeCast.isPlaying());
    }

    /**
     * Stores the controller for tearDown. It then waits until the fragment tagged "main" is the
     * channels screen and its pager holds both channel pages as children.
     */
    private MainActivity openLive() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rtnews://live"))).setup();
        final MainActivity activity = controller.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("main") instanceof ChannelsFragment
                        && viewPager(activity) != null && viewPager(activity).getChildCount() == 2;
            }
        });
        return activity;
    }

    /**
     * The pager is the first child fragment of the channels screen. The method returns null before
     * that child is added, so polling conditions do not fail.
     */
    private static PagerFragment pager(MainActivity activity) {
        ChannelsFragment channels = (ChannelsFragment) activity.getSupportFragmentManager().findFragmentByTag("main");
        return channels.getChildFragmentManager().getFragments().isEmpty() ? null
                : (PagerFragment) channels.getChildFragmentManager().getFragments().get(0);
    }

    /**
     * Null until both the pager fragment and its view exist.
     */
    private static ViewPager viewPager(MainActivity activity) {
        PagerFragment pager = pager(activity);
        return pager == null || pager.getView() == null ? null : (ViewPager) pager.getView().findViewById(R.id.pager);
    }

    private static ChannelFragment page(MainActivity activity, int position) {
        return (ChannelFragment) pager(activity).getFragmentAtPosition(position);
    }

    /**
     * One schedule entry for the first channel starting the given number of hours from now. It is
     * formatted in UTC with Locale.US, so the written digits do not depend on the machine's zone
     * or locale.
     */
    private String item(int hours, String title) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return "{\"channel\":\"news\",\"time\":\"" + format.format(new Date(now + hours * HOUR)) + "\",\"title\":\"" + title + "\"}";
    }

    private static void write(File dir, String name, String json) throws Exception {
        Files.write(new File(dir, name).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
