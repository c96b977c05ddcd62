/*
 * Shows a grid of video episodes loaded from the URL in the fragment arguments, and opens the
 * episode activity when a card is tapped. Dagger fills the services in onAttach, onCreate starts
 * the request, and onCreateView binds the views and shows the refresh spinner. The fragment is its
 * own Retrofit callback, so success and failure both clear the shared loading flag and the
 * spinner. Pull-to-refresh and the loading view's retry button restart the same request, and the
 * nested adapter builds each card with Picasso.
 */
package com.rt.mobile.english.ui;

import android.annotation.SuppressLint;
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
import com.rt.mobile.english.data.media.MediaService;
import com.rt.mobile.english.data.videos.VideoEpisode;
import com.rt.mobile.english.ui.widget.LoadingView;
import com.rt.mobile.english.service.AnalyticsService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint("ValidFragment")
public class MediaVideoRecyclerViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
                                                                        LoadingView.OnRetryListener,
                                                                        Callback<Message<List<VideoEpisode>>> {
    /**
     * Key for the list URL; onCreate reads the arguments bundle without a null check, so the
     * fragment must be created with one.
     */
    public static final String ARGUMENT_URL = "url_string";
    @Inject MediaService mediaService;
    @Inject Gson gson;
    @Inject Picasso picasso;
    @Inject AnalyticsService analyticsService;
    @InjectView(R.id.recycler_view) RecyclerView recyclerView;
    @InjectView(R.id.loading_view) LoadingView loadingView;
    @InjectView(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.toolbar_and_tabs) View toolbar_and_tabs;

    RecyclerView.LayoutManager layoutManager;
    List<VideoEpisode> videoEpisodes;
    private String url;
    /**
     * True from reloadData until success or failure runs; onCreateView checks it so it does not
     * start a second request while one is pending.
     */
    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.url = getArguments().getString(ARGUMENT_URL);

        // mediaService is ready here because onAttach, which injects it, runs before onCreate; the
        // result may then arrive before or after onCreateView.
        reloadData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        RTApp.get(activity).inject(this);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.getInstance().sendAnalytics(getActivity(), getString(R.string.analytics_videos));
    }

    /**
     * Marks a load as pending and asks the media service for the list at url, with this fragment
     * as the callback.
     */
    public void reloadData() {
        loading = true;
        mediaService.listVideo(url, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        ButterKnife.inject(this, rootView);

        toolbar.setVisibility(View.GONE);

        // Replaced by a grid manager in the next call, which reads the RecyclerView's manager
        // rather than this field, so the first grid starts at position 0.
        layoutManager = new LinearLayoutManager(getActivity());
        loadingView.setOnRetryListener(this);
        setRecyclerViewLayoutManager();
        swipeRefreshLayout.setOnRefreshListener(this);

        // Offsets the spinner by the action bar height plus the grid's vertical margin so it
        // starts below that space.
        swipeRefreshLayout.setProgressViewOffset(false, 0,
                              Utils.getActionBarSize(getActivity())
                             + getResources().getDimensionPixelSize(R.dimen.card_grid_vertical_margin));
        // Shows the spinner for the running load, starting one when none is running (as when the
        // view is rebuilt from the back stack). Both success and failure clear it.
        swipeRefreshLayout.setRefreshing(true);
        if (!loading) reloadData();

        // The view is inflated fresh on each call, so this decoration is added once per
        // RecyclerView.
        recyclerView.addItemDecoration( new SpacingItemDecoration(getActivity()) );

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the grid so a column count from the new configuration takes effect; the top
        // padding adds the toolbar height to the vertical margin.
        setRecyclerViewLayoutManager();
        recyclerView.setPadding((int) getResources().getDimension(R.dimen.card_grid_horizontal_margin),
                                (int) getResources().getDimension(R.dimen.card_grid_vertical_margin) + toolbar.getHeight(),
                                (int) getResources().getDimension(R.dimen.card_grid_horizontal_margin),
                                (int) getResources().getDimension(R.dimen.card_grid_vertical_margin));
    }

    public void setRecyclerViewLayoutManager() {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null) {
            // GridLayoutManager extends LinearLayoutManager, so this cast holds for a grid set by
            // an earlier call. Example: if item 6 is the first fully visible, the new grid scrolls
            // to 6.
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        layoutManager = new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.card_grid_columns_count));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void onVideoClicked(int position, List<VideoEpisode> videoEpisodes) {
        ArrayList<String> videoStrings = new ArrayList<String>();
        // Each episode becomes a JSON string so the whole list fits in the intent as a string
        // list; the activity gets every episode plus the tapped index.
        for (VideoEpisode videoEpisode : videoEpisodes) videoStrings.add(gson.toJson(videoEpisode));

        Intent intent = new Intent(getActivity(), VideoEpisodeActivity.class);
        intent.putStringArrayListExtra("episodes_string", videoStrings);
        intent.putExtra("initial_position", position);
        startActivity(intent);
    }

    //------
    //LoadingView.OnRetryListener
    //------

    @Override
    public void onRetryClicked() {
        loadingView.onLoadingStart();
        reloadData();
    }

    //------
    //SwipeRefreshLayout.OnRefreshListener
    //------

    @Override
    public void onRefresh() {
        // Same path as retry; the swipe gesture shows its own spinner, which success or failure
        // turns off.
        loadingView.onLoadingStart();
        reloadData();
    }

    //------
    //Callback<Message<List<VideoEpisode>>>
    //------

    @Override
    public void success(Message<List<VideoEpisode>> listMessage, Response response) {
        // Cleared before the activity check, so a result arriving while detached still lets a
        // later onCreateView start a new load.
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        videoEpisodes = listMessage.getData();
        Activity activity = getActivity();
        // With no activity the views are left untouched, though the list is still stored in
        // videoEpisodes.
        if (activity != null) {
            // A new adapter per response replaces the previous list in full.
            MediaVideoRecyclerViewFragment.VideosAdapter adapter = new MediaVideoRecyclerViewFragment.VideosAdapter(listMessage.getData());
            recyclerView.setAdapter(adapter);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            loadingView.onLoaded();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e(Utils.getMethodName(), "Load videos error", error);
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        loadingView.onError();
    }

    //------
    //Adapter
    //------

    public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {

        List<VideoEpisode> videoEpisodes;

        public VideosAdapter(List<VideoEpisode> videoEpisodes) {
            this.videoEpisodes = videoEpisodes;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_video, viewGroup, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // Picasso shows the placeholder while loading and on error, and scales the image to
            // fit inside the view without cropping.
            VideoEpisode videoEpisode = videoEpisodes.get(position);
            viewHolder.textView.setText(videoEpisode.getTitle());
            picasso.load(videoEpisode.getImage())                   
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .fit()
                .centerInside()
                .into(viewHolder.imageView);
        }

        @Override
        public int getItemCount() {
            return videoEpisodes.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @InjectView(R.id.title) TextView textView;
            @InjectView(R.id.image) ImageView imageView;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.inject(this, view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getPosition gives the holder's position at tap time, used as an index
                        // into the adapter's list, the same one the cards show.
                        onVideoClicked(getPosition(), videoEpisodes);
                    }
                });
            }
        }
    }

}
