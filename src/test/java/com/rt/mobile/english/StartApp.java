/*
 * A developer harness that launches the app the way the launcher would and prints a text dump of
 * each screen it reaches. It first stores a URL config that gives every edition from
 * EditionManager the local NewsApiServer as its host, and it can preset the edition from a system
 * property. show takes an activity through its lifecycle, following a hand-over made in onCreate,
 * and idles the main looper so loads can finish. describe walks the view tree depth first and
 * prints the visible, non-empty texts, indented by depth.
 */
package com.rt.mobile.english;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rt.mobile.english.data.EditionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import stub.newsapi.NewsApiServer;

/**
 * Starts the app's launcher activity through the real RTApp under Robolectric, with the news API
 * stand-in serving stubs/newsapi/data as every edition's API host, and prints what the screen shows;
 * on a first run that is the edition list, then, after a tap on the first edition, the next screen.
 * Not a test (no Test suffix): run it with
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.edition=en]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        NewsApiServer server = new NewsApiServer(new File("stubs/newsapi/data"));
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The app's own URL configuration gives every edition the stand-in as its API host.
            StringBuilder hosts = new StringBuilder();
            // Builds the members of current_config, one per edition: for keys a and b it yields
            // "a":["<base>"],"b":["<base>"], with a comma before every entry except the first.
            for (EditionManager.Edition edition : new EditionManager().getEditions()) {
                hosts.append(hosts.length() == 0 ? "" : ",").append('"').append(edition.getKey()).append("\":[\"")
                        .append(server.getBaseUrl()).append("\"]");
            }
            // Written under the same preferences name and key the other tests use for the app's
            // URL config, with an empty config_urls list.
            context.getSharedPreferences("url_config_manager_json", Context.MODE_PRIVATE).edit()
                    .putString("url_config_manager_json", "{\"config_urls\":[],\"current_config\":{" + hosts + "}}").commit();
            // Empty by default, which leaves the edition unset; a value such as en is stored
            // upper-cased as EN, the form the tests store.
            String edition = System.getProperty("start.edition", "");
            if (!edition.isEmpty()) {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("default_language", edition.toUpperCase()).commit();
            }

            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            // The launcher activity is looked up from the manifest rather than named in code;
            // get(0) throws if the package declares none.
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
            String name = found.get(0).activityInfo.name;
            Activity activity = show(new Intent(main).setClassName(context, name));
            // android.R.id.list is the edition list; null means the launcher went straight on to
            // another screen.
            ListView editions = (ListView) activity.findViewById(android.R.id.list);
            if (editions != null) {
                // The first run's edition list: the user taps the first edition.
                editions.measure(0, 0);
                editions.layout(0, 0, 1080, 1920);
                editions.performItemClick(editions.getChildAt(0), 0, 0);
                // Prints the list screen as it was before the tap, followed by the item that was
                // tapped.
                System.out.print(describe(activity) + "=== tapped: " + editions.getAdapter().getItem(0) + " ===\n");
                activity = show(shadowOf(activity).getNextStartedActivity());
            }
            System.out.print(describe(activity));
        } finally {
            server.stop();
        }
    }

    /**
     * Starts the activity of the intent, or the next one where it hands over in onCreate, and
     * lets it load.
     */
    private static Activity show(Intent intent) throws Exception {
        // Only create runs here, so an activity that hands over in onCreate is caught before the
        // rest of its lifecycle runs.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        // The hand-over is followed only when the first activity is finishing and has started
        // another; otherwise the first activity's lifecycle continues.
        if (controller.get().isFinishing() && next != null) {
            controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create();
        }
        // Runs the remaining lifecycle steps and makes the window visible, so its views get laid
        // out.
        Activity activity = controller.start().postCreate(null).resume().visible().get();
        // About 3 s in all: 30 rounds of idling the main looper and sleeping 100 ms let background
        // loads deliver, and a final idle runs whatever they posted.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String describe(Activity activity) {
        StringBuilder screen = new StringBuilder("=== screen ===\nActivity: ")
                .append(activity.getClass().getName()).append('\n');
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            screen.append("Action bar title: ").append(((AppCompatActivity) activity).getSupportActionBar().getTitle()).append('\n');
        }
        describe(activity.getWindow().getDecorView(), 0, screen);
        return screen.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each non-empty text is indented two spaces per level; a TextView at depth 3 gets six
        // spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append('[').append(view.getClass().getSimpleName()).append("] ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), depth + 1, out);
            }
        }
    }
}
