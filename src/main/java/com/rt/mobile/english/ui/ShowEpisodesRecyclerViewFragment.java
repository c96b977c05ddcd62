/*
 * Shows the episodes of one show in a card grid. onCreate reads the show id and title from the
 * arguments and starts a ShowsService request with this fragment as its callback. success hides or
 * shows the empty-state text and installs a new EpisodesAdapter, while failure puts the loading
 * view into its error state. Swipe-to-refresh and retry both run the same reload. Tapping a card
 * serializes the whole episode list to JSON and opens ShowEpisodeActivity at the tapped position.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.shows.ShowEpisode;
import com.rt.mobile.english.data.shows.ShowsService;
import com.rt.mobile.english.ui.widget.LoadingView;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.ImageProcessorService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShowEpisodesRecyclerViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoadingView.OnRetryListener,
        Callback<Message<List<ShowEpisode>>> {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_SHOW_ID = "show_id";
    private static final String ARG_SHOW_TITLE = "show_title";

    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;

    RecyclerView.LayoutManager layoutManager;

    @InjectView(R.id.loading_view)
    LoadingView loadingView;

    @InjectView(R.id.no_episodes)
    TextView noEpisodes;

    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @Inject
    ShowsService showsService;

    @Inject
    Gson gson;

    @Inject
    Picasso picasso;
    @Inject AnalyticsService analyticsService;
    @Inject ImageProcessorService imageProcessorService;

    String showTitle;
    String showId;

    /**
     * The latest list delivered to success. onEpisodeClicked reads it, so a tap always uses the
     * most recent response.
     */
    List<ShowEpisode> episodes;


    /**
     * Passes the id and title through the arguments bundle rather than through fields, so onCreate
     * can read them back from getArguments.
     */
    public static ShowEpisodesRecyclerViewFragment newInstance(String showId, String showTitle) {
        ShowEpisodesRecyclerViewFragment fragment = new ShowEpisodesRecyclerViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOW_ID, showId);
        args.putString(ARG_SHOW_TITLE, showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    public ShowEpisodesRecyclerViewFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Field injection happens here, before onCreate, because onCreate's reloadData already
        // needs showsService.
        RTApp.get(activity).inject(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the arguments bundle set by newInstance.
        showId = getArguments().getString(ARG_SHOW_ID);
        showTitle = getArguments().getString(ARG_SHOW_TITLE);

        // The request is started before the views exist. Its result comes back later through
        // success or failure, which touch those views.
        reloadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        // Must run before any of the @InjectView fields below are used.
        ButterKnife.inject(this, view);

        loadingView.setOnRetryListener(this);

        setRecyclerViewLayoutManager();

        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity()));

        toolbar.setVisibility(View.GONE);

        swipeRefreshLayout.setOnRefreshListener(this);
        // Moves the refresh spinner's resting position down by the action bar height plus the card
        // grid margin.
        swipeRefreshLayout.setProgressViewOffset(false, 0,
                Utils.getActionBarSize(getActivity()) + getResources().getDimensionPixelSize(R.dimen.card_grid_vertical_margin));
        // The spinner stays on until success or failure turns it off.
        swipeRefreshLayout.setRefreshing(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Utils.getInstance().sendAnalytics(getActivity(), getString(R.string.analytics_episodes));
    }

    public void reloadData() {
        // Passes this fragment as the Retrofit callback, so every reload ends in exactly one of
        // success or failure.
        showsService.listEpisodes(showId, this);
    }

    private void onEpisodeClicked(int position) {
        // Every episode is serialized, not just the tapped one, so the next activity gets the full
        // list plus a start index. For example, with three episodes and a tap on the second, it
        // gets three JSON strings and initial_position 1.
        ArrayList<String> episodeStrings = new ArrayList<String>();
        for (ShowEpisode episode: episodes) {
            episodeStrings.add(gson.toJson(episode));
        }

        Intent intent = new Intent(getActivity(), ShowEpisodeActivity.class)
                .putStringArrayListExtra("episodes_string", episodeStrings)
                .putExtra("initial_position", position)
                .putExtra("section_title", showTitle);

        startActivity(intent);
    }

    public void setRecyclerViewLayoutManager() {
        int scrollPosition = 0;

        if (recyclerView.getLayoutManager() != null) {
            // The cast holds for the GridLayoutManager set below, because it extends
            // LinearLayoutManager. On the first call there is no manager yet, so the position
            // stays 0.
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        // The column count comes from a resource, so it can differ by device configuration.
        layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.card_grid_columns_count));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onRetryClicked() {
        // Retry and refresh both put the loading view back into its loading state and reissue the
        // same request.
        loadingView.onLoadingStart();

        reloadData();
    }

    @Override
    public void onRefresh() {
        loadingView.onLoadingStart();

        reloadData();
    }

    @Override
    public void success(Message<List<ShowEpisode>> listMessage, Response response) {
        // The spinner is stopped before the activity check, so it stops even when the fragment is
        // detached.
        swipeRefreshLayout.setRefreshing(false);

        // Stored before the activity check, so the list updates even if the views are not touched.
        episodes = listMessage.getData();

        Activity activity = getActivity();
        if (activity != null) {
            // An empty list shows the no-episodes text but still installs an adapter, which then
            // has zero items.
            if (episodes.size() == 0) {
                noEpisodes.setVisibility(View.VISIBLE);
            } else {
                noEpisodes.setVisibility(View.GONE);
            }

            // Each response replaces the adapter entirely instead of updating the old one.
            RecyclerView.Adapter adapter = new EpisodesAdapter(listMessage.getData());
            recyclerView.setAdapter(adapter);

            swipeRefreshLayout.setVisibility(View.VISIBLE);
            loadingView.onLoaded();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e(Utils.getMethodName(), "Load episodes error", error);

        // Stops the spinner. Recovery then depends on onRetryClicked or a new swipe, both
        // registered in onCreateView.
        swipeRefreshLayout.setRefreshing(false);

        loadingView.onError();
    }

    /**
     * An inner, non-static class, so its holders can reach the fragment's picasso and
     * onEpisodeClicked.
     */
    public class EpisodesAdapter extends RecyclerView.Adapter<EpisodesAdapter.ViewHolder> {

        List<ShowEpisode> episodes;

        public class ViewHolder extends RecyclerView.ViewHolder {
            @InjectView(R.id.title)
            TextView textView;

            @InjectView(R.id.image)
            ImageView imageView;

            public ViewHolder(View view) {
                super(view);

                ButterKnife.inject(this, view);

                // getPosition is read at click time, so the index matches the holder's current row
                // and indexes the fragment's episodes list.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEpisodeClicked(getPosition());
                    }
                });
            }
        }

        public EpisodesAdapter(List<ShowEpisode> episodes) {
            this.episodes = episodes;
        }

        @Override
        public EpisodesAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_episode, viewGroup, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            ShowEpisode episode = episodes.get(i);

            // The placeholder shows both while loading and on error. fit scales the image to the
            // ImageView's measured size, and centerInside keeps the whole image visible.
            picasso.load(episode.getImage())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .fit()
                    .centerInside()
                    .into(viewHolder.imageView);

            viewHolder.textView.setText(episode.getTitle());
        }

        @Override
        public int getItemCount() {
            // Counts the adapter's own list, which is the one passed to the constructor.
            return episodes.size();
        }
    }
}
