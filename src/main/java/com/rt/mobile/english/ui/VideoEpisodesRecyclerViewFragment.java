/*
 * Shows a grid of video episodes fetched from VideoService and opens a player screen when one is
 * tapped. Loading starts in onCreate with the fragment itself as the Retrofit callback, so success
 * or failure may arrive before or after the view exists; the videoEpisodes and loading fields
 * carry that outcome into onCreateView. Swipe-to-refresh and the LoadingView retry button both
 * restart the same load. VideosAdapter binds titles and Picasso images, and a tap hands every
 * episode as Gson JSON to VideoEpisodeActivity.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.rt.mobile.english.data.videos.VideoEpisode;
import com.rt.mobile.english.data.videos.VideoService;
import com.rt.mobile.english.ui.widget.LoadingView;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.LocaleManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoEpisodesRecyclerViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        LoadingView.OnRetryListener, Callback<Message<List<VideoEpisode>>> {
    /**
     * Set through RTApp's inject call in onAttach, which runs before onCreate needs videoService.
     */
    @Inject VideoService videoService;
    @Inject Gson gson;
    @Inject Picasso picasso;
    @Inject AnalyticsService analyticsService;
    @Inject LocaleManager localeManager;

    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.toolbar_and_tabs) View toolbar_and_tabs;
    @InjectView(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.recycler_view) RecyclerView recyclerView;
    @InjectView(R.id.loading_view) LoadingView loadingView;

    RecyclerView.LayoutManager layoutManager;
    /**
     * Stays null until the first success and outlives the view, so a recreated view can show the
     * list without a new request.
     */
    List<VideoEpisode> videoEpisodes;
    /**
     * True from reloadData until success or failure clears it.
     */
    boolean loading;

    /**
     * Requests data before any view exists, so the result can arrive first; onCreateView then
     * reads the stored state.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reloadData();
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        RTApp.get(activity).inject(this);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reports the videos screen name each time the host activity is created.
        Utils.getInstance().sendAnalytics(getActivity(), getString(R.string.analytics_videos));
    }

    public void reloadData() {
        loading = true;
        videoService.listEpisodes(this);
    }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        ButterKnife.inject(this, rootView);

        ((MainActivity) getActivity()).setToolbar(toolbar);
        toolbar.setTitle(getActivity().getTitle());

        // Never attached to the view: setRecyclerViewLayoutManager below replaces this field with
        // a GridLayoutManager.
        layoutManager = new LinearLayoutManager(getActivity());
        loadingView.setOnRetryListener(this);
        setRecyclerViewLayoutManager();
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner's end offset is the action bar height plus the card margin, so it stops
        // below the toolbar; a 56 px bar and an 8 px margin, for example, put it at 64 px.
        swipeRefreshLayout.setProgressViewOffset(false, 0, Utils.getActionBarSize(getActivity()) + getResources().getDimensionPixelSize(R.dimen.card_grid_vertical_margin));
        // A load may still be running, so the spinner shows until success or failure turns it off.
        // Episodes that already arrived are shown at once.
        swipeRefreshLayout.setRefreshing(loading);
        if (videoEpisodes != null) {
            recyclerView.setAdapter(new VideosAdapter(videoEpisodes));
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            loadingView.onLoaded();
        } else if (!loading) {
            loadingView.onError();
        }
        // The view tree is freshly inflated, so the spacing decoration is added once per view.
        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity()));

        return rootView;
    }

    @Override public void onResume() {
        super.onResume();

    }

    /**
     * Runs when the activity handles the configuration change itself and keeps the view; column
     * count and padding are re-read because their resources may differ for the new configuration.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setRecyclerViewLayoutManager();
        recyclerView.setPadding((int) getResources().getDimension(R.dimen.card_grid_horizontal_margin),
                (int) getResources().getDimension(R.dimen.card_grid_vertical_margin),
                (int) getResources().getDimension(R.dimen.card_grid_horizontal_margin),
                (int) getResources().getDimension(R.dimen.card_grid_vertical_margin));
    }

    /**
     * Keeps the first fully visible item in place while swapping in a new grid: if item 6 was
     * first fully visible in a 2-column grid, a 3-column grid is scrolled to item 6. With no
     * layout manager on the view yet, the position stays 0.
     */
    public void setRecyclerViewLayoutManager() {
        int scrollPosition = 0;

        if (recyclerView.getLayoutManager() != null) {
            // The cast holds for GridLayoutManager, which extends LinearLayoutManager.
            scrollPosition =
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        layoutManager = new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.card_grid_columns_count));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }

    @Override public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Each episode becomes a JSON string because the intent carries a string list; the next screen
     * gets the whole list plus the tapped index, so tapping item 2 of 10 sends all 10 with
     * initial_position 2.
     */
    private void onVideoClicked(final int position, final List<VideoEpisode> videoEpisodes) {
        ArrayList<String> videoStrings = new ArrayList<>();
        for(VideoEpisode videoEpisode : videoEpisodes) {
            videoStrings.add(gson.toJson(videoEpisode));
        }
        Intent intent = new Intent(getActivity(), VideoEpisodeActivity.class);
        intent.putStringArrayListExtra("episodes_string", videoStrings);
        intent.putExtra("initial_position", position);
        startActivity(intent);
    }

    /**
     * Puts the loading view back into its loading state, then reuses the same request path as the
     * first load.
     */
    @Override public void onRetryClicked() {
        loadingView.onLoadingStart();
        reloadData();
    }

    /**
     * Pull-to-refresh follows the same path as the retry button.
     */
    @Override public void onRefresh() {
        loadingView.onLoadingStart();
        reloadData();
    }

    /**
     * The list is stored even while detached so a later onCreateView can show it; the adapter is
     * only built while an activity is attached.
     */
    @Override public void success(Message<List<VideoEpisode>> listMessage, Response response) {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);

        videoEpisodes = listMessage.getData();
        Activity activity = getActivity();
        if(activity != null) {
            VideosAdapter adapter = new VideosAdapter(listMessage.getData());
            recyclerView.setAdapter(adapter);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            loadingView.onLoaded();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Logs with the calling method's name as tag; clearing loading lets a later onCreateView
        // show the error state.
        Log.e(Utils.getMethodName(), "Load videos error", error);
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        loadingView.onError();
    }

    /**
     * Holds the list it was given by reference; item count, binding and clicks all read it.
     */
    public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {
        List<VideoEpisode> videoEpisodes;

        public VideosAdapter(List<VideoEpisode> videoEpisodes) {
            this.videoEpisodes = videoEpisodes;
        }

        // Create new views (invoked by the layout manager)
        @Override public VideosAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // create a new view
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_video, viewGroup, false);

            return new ViewHolder(v);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            final VideoEpisode videoEpisode = videoEpisodes.get(position);
            viewHolder.textView.setText(videoEpisode.getTitle());

            // The placeholder shows while the image loads and stays if loading fails; fit with
            // centerInside scales the whole image into the view's measured bounds without
            // cropping.
            picasso.load(videoEpisode.getImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
                    .fit().centerInside().into(viewHolder.imageView);
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override public int getItemCount() {
            return videoEpisodes.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            @InjectView(R.id.title) TextView textView;
            @InjectView(R.id.image) ImageView imageView;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.inject(this, view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // videoEpisodes here is the adapter's own list, which shadows the
                        // fragment's field; getPosition gives this holder's current position in
                        // it.
                        onVideoClicked(getPosition(), videoEpisodes);
                    }
                });
            }
        }
    }
}
