/*
 * Shows a show's episodes in a swipeable pager. onCreate injects dependencies, binds views, sets
 * up the up button and title, and fills the pager from a list of episode strings passed in the
 * intent. Without that list it reads an episode id and show id, shows the loading view and asks
 * ShowsService for the single episode. This activity is the Retrofit callback: success converts
 * the episode to JSON and gives the pager a new one-item adapter, and failure logs the error and
 * switches the loading view to its error state.
 */
package com.rt.mobile.english.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.shows.ShowEpisode;
import com.rt.mobile.english.data.shows.ShowsService;
import com.rt.mobile.english.ui.adapter.VideoPagerAdapter;
import com.rt.mobile.english.ui.widget.LoadingView;

import java.util.ArrayList;

import javax.inject.Inject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShowEpisodeActivity extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener, retrofit.Callback<Message<ShowEpisode>> {
    public static final String ARGUMENT_SHOW_TITLE = "section_title";
    public static final String ARGUMENT_EPISODES = "episodes_string";
    public static final String ARGUMENT_SHOW_ID = "show_id";
    public static final String ARGUMENT_EPISODE_ID = "episode_id";
    public static final String ARGUMENT_INITIAL_POSITION = "initial_position";
    /**
     * Starts as an empty list, so the adapter built in onCreate gets a list that is not null even
     * when no episodes extra is present.
     */
    private ArrayList<String> episodeStrings = new ArrayList<>();
    private int initialPosition;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.toolbar_and_tabs)
    View toolbar_and_tabs;

    PagerFragment pagerFragment;
    @InjectView(R.id.episode_loading_view)
    LoadingView loadingView;
    @InjectView(R.id.pager)
    ViewPager viewPager;
    private String episodeId;
    private String showId;
    @Inject
    Gson gson;

    @Inject
    ShowsService showsService;

    public ShowEpisodeActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before anything reads gson or showsService.
        RTApp.get(this).inject(this);
        setContentView(R.layout.activity_episode);

        // This has to come after setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without the extra the pager starts empty until success replaces the adapter.
        if (getIntent().hasExtra(ARGUMENT_EPISODES)) {
            episodeStrings = getIntent().getStringArrayListExtra(ARGUMENT_EPISODES);
        }
        // Defaults to 0. The same value is reused in success, where a single-item pager limits any
        // larger position to the only page.
        initialPosition = getIntent().getIntExtra(ARGUMENT_INITIAL_POSITION, 0);
        viewPager.setAdapter(new VideoPagerAdapter(getSupportFragmentManager(), episodeStrings));
        viewPager.setCurrentItem(initialPosition);
        getSupportActionBar().setTitle(
                getIntent().getStringExtra(ARGUMENT_SHOW_TITLE));

        // Without a preloaded episode list, fetch the single episode by its id
        if (!getIntent().hasExtra(ARGUMENT_EPISODES)) {
            episodeId = getIntent().getStringExtra(ARGUMENT_EPISODE_ID);
            showId = getIntent().getStringExtra(ARGUMENT_SHOW_ID);
            loadingView.setVisibility(View.VISIBLE);
            loadData();
        }
    }

    public Toolbar getToolBar() {
        return toolbar;
    }

    public View getToolBarAndTabs() {
        return toolbar_and_tabs;
    }

    /**
     * A request is made only when the intent carried an episode id. Without one, neither success
     * nor failure is ever called.
     */
    private void loadData() {
        if (episodeId != null) {
            showsService.getEpisode(showId, episodeId, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void success(Message<ShowEpisode> showEpisodeMessage, Response response) {
        loadingView.onLoaded();
        ArrayList<String> episodes = new ArrayList<>();
        episodes.add(gson.toJson(showEpisodeMessage.getData()));
        viewPager.setAdapter(new VideoPagerAdapter(getSupportFragmentManager(), episodes));
        viewPager.setCurrentItem(initialPosition);
        episodeStrings = episodes;
        if (pagerFragment != null) {
            pagerFragment.notifyDataSetChanged();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e(Utils.getMethodName(), "load episode error", error);
        loadingView.onError();
    }
}
