/*
 * Shows the episode list of one show, opened in one of two ways. If the intent has no SHOW_ID, the
 * show arrives as JSON under ARG_SHOW, is decoded with Gson and the list fragment is added at
 * once. Otherwise ShowsService loads the show info, with this activity as the Retrofit callback.
 * success adds the list fragment and may open one episode. failure switches the loading view to
 * its error state, and the retry button calls loadData again.
 */
package com.rt.mobile.english.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.shows.Show;
import com.rt.mobile.english.data.shows.ShowInfo;
import com.rt.mobile.english.data.shows.ShowsService;
import com.rt.mobile.english.ui.widget.LoadingView;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EpisodesActivity extends ActionBarActivity implements Callback<Message<ShowInfo>>,
        LoadingView.OnRetryListener {

    /**
     * Intent extra keys read in onCreate.
     */
    public static final String SHOW_ID = "show_id";
    public static final String ARG_SHOW = "show";
    public static final String EPISODE_ID = "episode_id";

    /**
     * A null showIdString selects the JSON path; it also guards loadData.
     */
    private String showIdString;
    private String episodeIdString;
    Show show;

    @Inject
    ShowsService showsService;
    @Inject
    Gson gson;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.toolbar_and_tabs)
    View toolbar_and_tabs;
    @InjectView(R.id.episode_loading_view)
    LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before gson or showsService is used below.
        RTApp.get(this).inject(this);
        setContentView(R.layout.activity_episodes);
        ButterKnife.inject(this);
        loadingView.setOnRetryListener(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        String showString = getIntent().getStringExtra(ARG_SHOW);
        showIdString = getIntent().getStringExtra(SHOW_ID);
        episodeIdString = getIntent().getStringExtra(EPISODE_ID);

        // Without a show id the full show is passed as JSON; otherwise it has to be loaded
        if (showIdString == null) {
            show = gson.fromJson(showString, Show.class);
            getSupportActionBar().setTitle(show.getTitle());
            // A recreated activity already has its restored fragment, so it is added only on first
            // creation.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, ShowEpisodesRecyclerViewFragment.newInstance(show.getId(), show.getTitle()))
                        .commit();
            }
        } else {
            // This path runs on every creation, including recreation; success then finds the
            // restored fragment and skips adding another.
            loadingView.setVisibility(View.VISIBLE);
            loadData();
        }

    }

    private void loadData(){
        if (showIdString != null) {
            showsService.getShow(showIdString, this);
        }
    }

    /**
     * Accessors for the bound views, null before ButterKnife.inject has run.
     */
    public Toolbar getToolBar() {
        return toolbar;
    }

    public View getToolBarAndTabs() {
        return toolbar_and_tabs;
    }

    @Override
    public void success(Message<ShowInfo> showMessage, Response response) {
        // Ends the loading state before the early return below, so a recreated screen also hides
        // it.
        loadingView.onLoaded();
        getSupportActionBar().setTitle(showMessage.getData().getTitle());

        // A recreated screen keeps its restored list and has already opened the episode. A destroyed
        // screen drops the reply; a stopped one, whose state is already saved, still adds its list.
        if (getSupportFragmentManager().isDestroyed()
                || getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, ShowEpisodesRecyclerViewFragment.newInstance(showMessage.getData().getId(), showMessage.getData().getTitle()))
                .commitAllowingStateLoss();
        // An episode is opened only when an id is given and it is not the literal key text itself.
        // The extras passed on use the same strings as EPISODE_ID and SHOW_ID.
        if (episodeIdString != null && !episodeIdString.equals(EPISODE_ID)) {
            Intent intent = new Intent(this, ShowEpisodeActivity.class);
            intent.putExtra("episode_id", episodeIdString);
            intent.putExtra("show_id", showMessage.getData().getId());
            intent.putExtra("section_title", showMessage.getData().getTitle());
            startActivity(intent);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e(Utils.getMethodName(), "load showInfo error", error);
        // Leaves the loading view in its error state; onRetryClicked repeats the same request.
        loadingView.onError();
    }

    @Override
    public void onRetryClicked() {
        loadData();
    }
}
