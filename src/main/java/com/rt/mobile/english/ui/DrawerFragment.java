/*
 * Navigation drawer that inflates a fixed set of entries, hides some per edition and forwards
 * clicks to the hosting activity through NavigationDrawerCallbacks. onAttach stores the activity
 * as callbacks. onCreateView binds the views, registers clicks and preselects articles. The host
 * then calls setUp to hand over the DrawerLayout and drawer container, and afterwards setUpToggle,
 * which needs that layout. Only views in selectableItems are highlighted, but every click on items
 * is reported. drawerLayout and drawerToggle stay null until those calls, so configuration changes
 * and option items need setUpToggle to have run.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import com.rt.mobile.english.R;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.ui.widget.DrawerItemView;

import java.util.List;

import javax.inject.Inject;

public class DrawerFragment extends Fragment implements View.OnClickListener {

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks callbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Both are set only by setUp; container is the drawer view that open, close and isDrawerOpen
     * act on.
     */
    private DrawerLayout drawerLayout;
    private View container;

    @Inject
    LocaleManager localeManager;

    /**
     * Every entry in this list gets this fragment as click listener, including edition and
     * settings.
     */
    @InjectViews({
            R.id.articles,
            R.id.otherArticles,
            R.id.opedge,
            R.id.shows,
            R.id.media,
            R.id.galleries,
            R.id.videos,
            R.id.live,
            R.id.bookmarks,
            R.id.edition,
            R.id.settings})
    List<View> items;
    /**
     * Subset of items whose click also moves the highlight and closes the drawer.
     */
    @InjectViews({
            R.id.articles,
            R.id.otherArticles,
            R.id.opedge,
            R.id.shows,
            R.id.media,
            R.id.galleries,
            R.id.videos,
            R.id.live,
            R.id.bookmarks})
    List<View> selectableItems;
    /**
     * Entries kept as fields so onCreateView can change their visibility per edition.
     */
    @InjectView(R.id.shows) DrawerItemView showsItemView;
    @InjectView(R.id.media) DrawerItemView mediaItemView;
    @InjectView(R.id.galleries) DrawerItemView galleriesItemView;
    @InjectView(R.id.videos) DrawerItemView videosItemView;
    @InjectView(R.id.live) DrawerItemView liveItemView;
    @InjectView(R.id.opedge) DrawerItemView opedgeView;
    @InjectView(R.id.articles) DrawerItemView articlesItemView;
    @InjectView(R.id.otherArticles) DrawerItemView otherArticlesItemView;

    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    public DrawerLayout getDrawerLayout(){
        return drawerLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so onOptionsItemSelected is called and the toggle can handle the home button.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        ButterKnife.inject(this, view);

        setListeners();

        // callbacks is already set by onAttach, so the host gets the articles selection right
        // away; with no drawerLayout yet, selectItem also calls onNavigationDrawerClosed.
        selectItem(articlesItemView);

        // The edition checks are separate ifs, and each compares the same value, so only the
        // matching block runs. Example: the DE edition hides five entries (shows, galleries,
        // videos, live, opedge). Hidden entries stay in items and selectableItems; setSelection
        // skips them because they are GONE.
        if(Utils.getInstance().getLocaleVersion() == Utils.EditionEnum.AR) {
            otherArticlesItemView.setVisibility(View.VISIBLE);
            mediaItemView.setVisibility(View.VISIBLE);
            galleriesItemView.setVisibility(View.GONE);
            videosItemView.setVisibility(View.GONE);
        }

        if (Utils.getInstance().getLocaleVersion() == Utils.EditionEnum.FR) {
            galleriesItemView.setVisibility(View.GONE);
            videosItemView.setVisibility(View.GONE);
            liveItemView.setVisibility(View.GONE);
        }

        if (Utils.getInstance().getLocaleVersion() == Utils.EditionEnum.RU) {
            showsItemView.setVisibility(View.GONE);
            videosItemView.setVisibility(View.GONE);
            liveItemView.setVisibility(View.GONE);
        }

        if (Utils.getInstance().getLocaleVersion() == Utils.EditionEnum.ES) {
            opedgeView.setVisibility(View.GONE);
        }

        if (Utils.getInstance().getLocaleVersion() == Utils.EditionEnum.DE) {
            showsItemView.setVisibility(View.GONE);
            galleriesItemView.setVisibility(View.GONE);
            videosItemView.setVisibility(View.GONE);
            liveItemView.setVisibility(View.GONE);
            opedgeView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public boolean isDrawerOpen() {
        // Returns false instead of failing when setUp has not run yet.
        return drawerLayout != null && drawerLayout.isDrawerOpen(container);
    }

    public void openDrawer(){
        // Requires setUp to have run, since drawerLayout and container are null before it.
        drawerLayout.openDrawer(container);
    }

    /**
     * Creates the drawer toggle and attaches it to the drawer layout.
     *
     * @param toolbar The toolbar that shows the drawer toggle.
     */
    public void setUpToggle(Toolbar toolbar) {

        // The overrides check isAdded because drawer events can arrive after the fragment is
        // detached, when getActivity would be null.
        drawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                drawerLayout,                    /* DrawerLayout object */
                toolbar,
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                // Only closing is reported to the host; opening only refreshes the menu.
                if (callbacks != null) {
                    callbacks.onNavigationDrawerClosed();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // syncState matches the icon to the drawer's current state, and registering the toggle as
        // listener is what makes the overrides above run.
        drawerToggle.syncState();
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * fragmentId must name a view in the activity's current layout; it becomes the drawer view
     * used by openDrawer and isDrawerOpen.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        container = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // Open the drawer once on the first launch
        SharedPreferences defaultSP = new Utils(getContext()).getDefaultSharedPreferences();
        // The flag defaults to false and is written with commit, which saves synchronously, so the
        // automatic opening happens only while the stored flag is absent or false.
        boolean isFrLaunched = defaultSP.getBoolean("frLaunch", false);
        if (!isFrLaunched) {
            DrawerLayout mDrawerLayout = drawerLayout;
            mDrawerLayout.openDrawer(Gravity.LEFT);
            defaultSP.edit().putBoolean("frLaunch", true).commit();
        }
    }

    /**
     * Requires ButterKnife.inject to have filled items first.
     */
    private void setListeners() {
        for (View item : items) {
            item.setOnClickListener(this);
        }
    }

    /**
     * Highlighting clears every selected entry in items and then marks v, so at most one entry
     * shows as selected. The callback runs for any v, selectable or not. Example: clicking
     * settings leaves the highlight and drawer as they are and passes the settings view with a
     * null bundle. Without a drawer layout no close event will ever come, so the close callback is
     * sent here directly.
     */
    private void selectItem(View v, Bundle bundle) {
        if (selectableItems.contains(v)) {
            for (View item : items) {
                if (item.isSelected())
                    item.setSelected(false);
            }
            if (v != null)
                v.setSelected(true);
            if (drawerLayout != null)
                drawerLayout.closeDrawer(container);
        }
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(v, bundle);
            if(drawerLayout == null){
                callbacks.onNavigationDrawerClosed();
            }
        }
    }

    private void selectItem(View v) {
        selectItem(v, null);
    }

    /**
     * Same highlight logic as selectItem, but it neither closes the drawer nor notifies the host.
     */
    public void setSelectedItem(View v) {
        if (selectableItems.contains(v)) {
            for (View item : items) {
                if (item.isSelected())
                    item.setSelected(false);
            }
            if (v != null)
                v.setSelected(true);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rethrows with a message that names the interface the host must implement.
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so drawer events and selections after detach skip the host.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Requires setUpToggle to have run, since drawerToggle is null before it.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the item first; if it handles the home button, the fragment's default
        // handling is skipped.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        selectItem(v);
    }

    /**
     * Maps a uri to a drawer entry by its host: findViewWithTag matches a view whose tag equals
     * uri.getHost(). A matching but hidden entry returns early, before the host is notified. When
     * no entry matches, the highlight is unchanged but the activity still gets
     * onNavigationDrawerClosed. The matched entry is selected with the uri under "open_uri".
     * Assumes the host is MainActivity.
     */
    public void setSelection(Uri uri) {
        if (getView() != null) {
            View view = getView().findViewWithTag(uri.getHost());
            if (view != null) {
                if (view.getVisibility() == View.GONE)
                    return;
                Bundle bundle = new Bundle();
                bundle.putParcelable("open_uri", uri);
                selectItem(view, bundle);
            }
      ((MainActivity)getActivity()).onNavigationDrawerClosed();
        }
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(View v, Bundle bundle);

        /**
         * Called when drawer is closed
         */
        void onNavigationDrawerClosed();
    }

}
