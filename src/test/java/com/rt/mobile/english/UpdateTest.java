/*
 * Robolectric tests of the in-app update check, run against Play Core's FakeAppUpdateManager. The
 * shadow replaces AppUpdateManagerFactory.create so that it returns the static store, which means
 * UpdateServiceImpl gets the fake unchanged; instrumentedPackages has Robolectric instrument that
 * factory so the shadow takes effect. Each case resets the once-per-process flag, offers an
 * update, sets how stale the client is, runs the check and idles the looper before inspecting the
 * fake.
 */
package com.rt.mobile.english;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Play Store is played by Play Core's own FakeAppUpdateManager, which the factory hands out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateTest.ShadowAppUpdateManagerFactory.class,
        instrumentedPackages = "com.google.android.play.core.appupdate.AppUpdateManagerFactory")
public class UpdateTest {

    /**
     * Static so that the static shadow method can hand it out; setUp assigns it before any check
     * runs.
     */
    static FakeAppUpdateManager store;

    @Implements(className = "com.google.android.play.core.appupdate.AppUpdateManagerFactory")
    public static class ShadowAppUpdateManagerFactory {
        @Implementation
        public static AppUpdateManager create(Context context) {
            return store;
        }
    }

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // the check runs once per process: each case is a new process
        Field checked = UpdateServiceImpl.class.getDeclaredField("isChecked");
        checked.setAccessible(true);
        checked.set(null, false);
        // A started Activity gives the fake its context and gives the check an activity to run its
        // flow on.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        store = new FakeAppUpdateManager(activity);
        // Every case starts with an update of version code 2 on offer.
        store.setUpdateAvailable(2);
    }

    @Test
    public void sixDaysStaleOffersNoUpdate() {
        // Six days of staleness is below the point where the flow starts, so no confirmation
        // dialog is shown.
        store.setClientVersionStalenessDays(6);
        new UpdateServiceImpl().checkForUpdates(activity);
        ShadowLooper.idleMainLooper();
        assertFalse(store.isConfirmationDialogVisible());
    }

    @Test
    public void sevenDaysStaleOffersTheFlexibleUpdateAndInstallsIt() {
        // Seven days is enough, so the flexible flow starts and shows its dialog.
        store.setClientVersionStalenessDays(7);
        UpdateServiceImpl updateService = new UpdateServiceImpl();
        updateService.checkForUpdates(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(store.isConfirmationDialogVisible());

        // a downloaded update is installed
        store.userAcceptsUpdate();
        // The fake's steps follow the flow's order (accept, download starts, download completes),
        // and the finished download then has to be installed.
        store.downloadStarts();
        store.downloadCompletes();
        ShadowLooper.idleMainLooper();
        assertTrue(store.isInstallSplashScreenVisible());
    }
}
