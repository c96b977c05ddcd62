/*
 * Main screen that hosts the navigation drawer and swaps the content fragment in the container for
 * the chosen section. onCreate sends the user to EditionActivity when no locale is set. Otherwise
 * it injects fields, sets up the drawer, opens any link from the launch intent and starts the
 * update and API checks. A drawer selection builds a fragment transaction that is held in
 * mFragmentTransaction and committed only when the drawer closes. Links whose scheme belongs to
 * another edition prompt an edition switch, and Back from a non-article section returns to
 * articles.
 */
package com.rt.mobile.english.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.comscore.analytics.comScore;
import com.mopub.mobileads.MoPubConversionTracker;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.AppEventCounter;
import com.rt.mobile.english.data.EditionManager;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.ApiAvailabilityService;
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.service.PushService;
import com.rt.mobile.english.service.RestartService;
import com.rt.mobile.english.service.UpdateService;
import com.rt.mobile.english.ui.widget.SlidingTabLayout;

import java.net.URI;
import java.net.URISyntaxException;

import javax.inject.Inject;

public class MainActivity extends AppCompatActivity implements DrawerFragment.NavigationDrawerCallbacks {
    /**
     * When this extra is true on an intent delivered to onNewIntent, the activity restarts itself
     * with that intent.
     */
    public static final String RESTART_MAIN_ACTIVITY = "restart_main_activity";
    public static final String ARGUMENT_URI = "open_uri";
    public static final String RESULT_EXTRA_LANGUAGE_CODE = "language_code";
    public boolean OtherNews = false;

    /**
     * Fields filled from the app's object graph in onCreate. They stay null when onCreate
     * redirects to EditionActivity instead.
     */
    @Inject
    AppEventCounter appEventCounter;
    @Inject
    EditionManager editionManager;
    @Inject
    AnalyticsService analyticsService;
    @Inject
    PushService pushService;
    @Inject
    UpdateService updateService;
    @Inject
    LocaleManager localeManager;
    @Inject
    ApiAvailabilityService apiAvailabilityService;
    @Inject
    RestartService restartService;

    /**
     * Looked up from the layout in onCreate. setToolbar, openUrl and onCreateOptionsMenu all
     * dereference it.
     */
    private DrawerFragment drawerFragment;

    /**
     * Toolbar last handed over by a section fragment through setToolbar. onBackPressed reads its
     * title to tell whether the articles section is showing.
     */
    private Toolbar mToolbar;

    private SlidingTabLayout slidingTabLayout;
    private LinearLayout toolBarAndTabs;

    /**
     * Called by content fragments, such as MediaFragment in onCreateView, so the drawer toggle
     * attaches to the toolbar in their own layout. drawerFragment must already be set.
     */
    public void setToolbar(Toolbar toolbar) {
        drawerFragment.setUpToggle(toolbar);
        mToolbar = toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restart flag is dropped so it does not travel with this intent when the intent is
        // later passed on to EditionActivity, RestartService or changeEdition.
        if (getIntent().hasExtra(RESTART_MAIN_ACTIVITY)) {
            getIntent().removeExtra(RESTART_MAIN_ACTIVITY);
        }
        // The locale "none" means no edition has been chosen yet. The launch intent is forwarded
        // under main_activity_intent, and this activity finishes without injecting or inflating
        // anything.
        if (Utils.getInstance().getLocale().equals("none")) {
            Intent intent = new Intent(this, EditionActivity.class);
            intent.putExtra("main_activity_intent", getIntent());
            startActivity(intent);
            finish();
        } else {
            // Injection must come before openUrl and the service calls below, all of which use
            // injected fields.
            RTApp.get(this).inject(this);

            setTitle(R.string.drawer_section_articles);

            setContentView(R.layout.activity_main);

            new MoPubConversionTracker().reportAppOpen(this);

            // The cast assumes that the fragment declared at navigation_drawer is a
            // DrawerFragment.
            drawerFragment = (DrawerFragment)
                    getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);


            drawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout)findViewById(R.id.drawer_layout));
            // For a plain launch getDataString returns null, and openUrl then does nothing.
            openUrl(getIntent().getDataString());
            appEventCounter.appLaunched();
            updateService.checkForUpdates(this);
            // A health check that settles on another API host restarts the screen on a new graph.
            apiAvailabilityService.check(new ApiAvailabilityService.Listener() {
                @Override
                public void baseURLWasChanged() {
                    restartService.restart(MainActivity.this, getIntent());
                }
            });
        }
    }

    public DrawerFragment getDrawerFragment() {
        return drawerFragment;
    }

    /**
     * Section change built in onNavigationDrawerItemSelected and committed in
     * onNavigationDrawerClosed. Null means nothing is pending.
     */
    private FragmentTransaction mFragmentTransaction;

    @Override
    public void onBackPressed() {
        // The activity is left only when no toolbar is known, the toolbar has no title, or the
        // title equals the articles title. Any other section goes back to articles instead.
        if (mToolbar == null || mToolbar.getTitle() == null
                || mToolbar.getTitle().toString().equals(getResources().getString(R.string.drawer_section_articles))) {
            super.onBackPressed();
        } else {
            // Highlights the articles entry in the drawer so the highlight matches the fragment
            // about to be shown.
            getDrawerFragment().setSelectedItem(getDrawerFragment().articlesItemView);
            Bundle bundle = new Bundle();
            // False selects the main article list rather than other news, as the articles drawer
            // case does.
            bundle.putBoolean("other_news_boolean", false);
            Fragment currentMasterFragment = new ArticleSectionFragment();
            currentMasterFragment.setArguments(bundle);
            String title = getString(R.string.drawer_section_articles);
            setTitle(title);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Unlike a drawer selection, this transaction commits at once because no drawer close
            // follows. The field is cleared so a later drawer close does not commit it a second
            // time.
            mFragmentTransaction = fragmentManager.beginTransaction();
            mFragmentTransaction.setCustomAnimations(R.anim.page_open, R.anim.fade_out);
            mFragmentTransaction.replace(R.id.container, currentMasterFragment, "main");
            mFragmentTransaction.commit();
            mFragmentTransaction = null;
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

        // Replaces this instance with a fresh one, which opens the intent's link. The flag is
        // removed before restarting so the new instance does not restart again.
        if (newIntent.getBooleanExtra(RESTART_MAIN_ACTIVITY, false)) {
            finish();
            newIntent.removeExtra(RESTART_MAIN_ACTIVITY);
            startActivity(newIntent);
            return;
        }

        // setIntent makes later getIntent calls return the newest intent. Those calls include the
        // one in the edition-change dialog and the one in the API restart listener.
        setIntent(newIntent);

        openUrl(newIntent.getDataString());
    }

    /**
     * Acts on a link by its scheme. If the scheme matches the current edition, the drawer selects
     * the matching section. If it belongs to another edition, a dialog asks whether to switch.
     * Null input and unknown schemes do nothing.
     */
    private void openUrl(String string) {
        if (string != null) {
            try {
                // The link is parsed twice. The Android Uri goes to the drawer, while java.net.URI
                // supplies the path and scheme and throws URISyntaxException on malformed input,
                // which is only logged.
                Uri uri = Uri.parse(string);
                URI url = new URI(string);
                // An opaque URI such as "mailto:a@b" has a null path, so it is ignored.
                if (url.getPath() != null) {
                    if (editionManager.getCurrentEdition().getScheme().equals(url.getScheme())) {
                        drawerFragment.setSelection(uri);
                    } else if (editionManager.findEditionByScheme(url.getScheme()) != null) {

                        // The key is declared final so the OK listener can capture it and pass it
                        // to changeEdition as the language.
                        final String language = editionManager.findEditionByScheme(url.getScheme()).getKey();

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getString(R.string.change_edition_alert_message));
                        builder.setCancelable(true);
                        builder.setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // changeEdition receives the current intent, which
                                        // onNewIntent keeps up to date through setIntent.
                                        EditionManager.changeEdition(MainActivity.this, language, getIntent());
                                    }
                                });

                        // Cancel adds nothing to the default dismissal, so the current edition
                        // stays in place.
                        builder.setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            } catch (URISyntaxException e) {
                Log.e(Utils.getMethodName(), "Parse url failed", e);
            }
        }
    }

    /**
     * Builds the section change but does not commit it; the transaction waits in
     * mFragmentTransaction until onNavigationDrawerClosed. The edition and settings entries start
     * other activities and leave any pending transaction untouched. An unknown id throws.
     */
    @Override
    public void onNavigationDrawerItemSelected(View drawerItem, Bundle arg) {
        Fragment currentMasterFragment = null;
        String title = null;

        switch (drawerItem.getId()) {
            case R.id.articles:
                currentMasterFragment = new ArticleSectionFragment();
                // Both article entries reuse ArticleSectionFragment, and other_news_boolean picks
                // which list it shows. A bundle is created when the drawer passed none.
                if (arg != null) {
                    arg.putBoolean("other_news_boolean",false);
                } else {
                    arg = new Bundle();
                    arg.putBoolean("other_news_boolean",false);
                }
                title = getString(R.string.drawer_section_articles);
                break;
            case R.id.otherArticles:
                if (arg != null) {
                    arg.putBoolean("other_news_boolean",true);
                } else {
                    arg = new Bundle();
                    arg.putBoolean("other_news_boolean",true);
                }
                currentMasterFragment = new ArticleSectionFragment();
                title = getString(R.string.drawer_section_other_news);
                break;
            case R.id.opedge:
                currentMasterFragment = new OpedgeFragment();
                title = getString(R.string.drawer_section_opedge);
                break;
            case R.id.shows:
                currentMasterFragment = new ShowsRecyclerViewFragment();
                title = getString(R.string.drawer_section_shows);
                break;
            case R.id.media:
                currentMasterFragment = new MediaFragment();
                title = getString(R.string.drawer_section_media);
                break;
            case R.id.galleries:
                currentMasterFragment = new GalleriesRecyclerViewFragment();
                title = getString(R.string.drawer_section_galleries);
                break;
            case R.id.videos:
                currentMasterFragment = new VideoEpisodesRecyclerViewFragment();
                title = getString(R.string.drawer_section_videos);
                break;
            case R.id.live:
                currentMasterFragment = new ChannelsFragment();
                title = getString(R.string.drawer_section_live);
                break;
            case R.id.bookmarks:
                currentMasterFragment = new BookmarksRecyclerViewFragment();
                title = getString(R.string.drawer_section_bookmarks);
                break;
            case R.id.edition:
                // The same hand-off as onCreate's no-locale path, except that this activity keeps
                // running.
                Intent intent = new Intent(this, EditionActivity.class);
                intent.putExtra("main_activity_intent", getIntent());
                startActivity(intent);
                break;
            case R.id.settings:
                Intent intent2 = new Intent(this, SettingsActivity.class);
                startActivity(intent2);
                break;
            default:
                throw new IllegalStateException(
                        "Drawer item at view with id " + drawerItem.getId() + " does not define");
        }
        if (currentMasterFragment != null) {
            setTitle(title);
            // arg is always non-null for the two article cases. Other sections get arguments only
            // when the drawer supplied some.
            if (arg != null) {
                currentMasterFragment.setArguments(arg);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            // A second selection before the drawer closes replaces the pending transaction, so
            // only the last choice is committed.
            mFragmentTransaction = fragmentManager.beginTransaction();
            mFragmentTransaction.setCustomAnimations(R.anim.page_open, R.anim.fade_out);
            mFragmentTransaction.replace(R.id.container, currentMasterFragment, "main");
        }
    }

    @Override
    public void onNavigationDrawerClosed() {
        // Commits once the drawer has closed. A close with no pending selection does nothing.
        if (mFragmentTransaction != null) {
            mFragmentTransaction.commit();
            mFragmentTransaction = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result;

        // The main menu is inflated only while the drawer is closed; an open drawer gets the
        // default menu.
        if (!drawerFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.main, menu);
            result = true;
        } else {
            result = super.onCreateOptionsMenu(menu);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, whereas checkForUpdates runs once in onCreate.
        updateService.checkInstalled();

        // The comScore enter and exit calls are paired across onResume and onPause.
        comScore.onEnterForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("launch", true);
    }
}
