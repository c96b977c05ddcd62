/*
 * Loads a list of galleries from the address in the fragment arguments through MediaService and
 * shows them as a grid of cards; tapping a card opens GalleryPhotosActivity with that gallery as
 * JSON. The fragment is itself the request callback: reloadData sets loading and starts a request,
 * and success or failure clear it, stop the swipe spinner and update the LoadingView. Injection in
 * onAttach must come before onCreate, because onCreate's reloadData needs mediaService.
 * Pull-to-refresh and the loading view's retry both restart the same request.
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
import com.rt.mobile.english.data.galleries.Gallery;
import com.rt.mobile.english.data.media.MediaService;
import com.rt.mobile.english.ui.widget.LoadingView;
import com.rt.mobile.english.service.AnalyticsService;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MediaGalleriesRecyclerViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoadingView.OnRetryListener, Callback<Message<List<Gallery>>> {
    public static final String ARGUMENT_GALLERY_STRING = "gallery_string";
    public static final String ARGUMENT_URL = "url_string";

    @Inject MediaService mediaService;
    @Inject Gson gson;
    @Inject Picasso picasso;
    @Inject AnalyticsService analyticsService;

    @InjectView(R.id.recycler_view) RecyclerView recyclerView;
    @InjectView(R.id.loading_view) LoadingView loadingView;
    @InjectView(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.toolbar) Toolbar toolbar;

    /**
     * Read once in onCreate, so every reload asks for the same address.
     */
    private String url;
    /**
     * True from reloadData until success or failure runs; it marks a pending request.
     */
    private boolean loading;
    RecyclerView.LayoutManager layoutManager;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Fills the @Inject fields from the app's object graph before onCreate uses mediaService.
        RTApp.get(activity).inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle; a missing key leaves url null.
        url = getArguments().getString(ARGUMENT_URL);
        // The first request starts when the fragment is created, not when its view is built. A
        // rebuilt view starts one only when none is running.
        reloadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.getInstance().sendAnalytics(getActivity(), getString(R.string.analytics_galleries));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void reloadData(){
        loading = true;
        // The result comes back to this fragment through success or failure.
        mediaService.listGalleries(url, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        ButterKnife.inject(this, rootView);

        ((MainActivity) getActivity()).setToolbar(toolbar);

        layoutManager = new LinearLayoutManager(getActivity());

        loadingView.setOnRetryListener(this);
        toolbar.setVisibility(View.GONE);

        // On a first build the recycler view has no layout manager yet, so this installs the grid
        // and scrolls to item 0.
        setRecyclerViewLayoutManager();
        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity()));
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner sits below the action bar plus the grid's top margin; with a 56 px bar and
        // an 8 px margin, it starts 64 px from the top.
        swipeRefreshLayout.setProgressViewOffset(false, 0, Utils.getActionBarSize(getActivity()) + getResources().getDimensionPixelSize(R.dimen.card_grid_vertical_margin));
        // The spinner shows on every build, because either the request from onCreate is still
        // pending or the next line starts one.
        swipeRefreshLayout.setRefreshing(true);
        if (!loading) reloadData();

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the grid so that the column count from the new configuration's resources
        // applies, while keeping the first fully visible card.
        setRecyclerViewLayoutManager();
        // The top padding adds the toolbar height, so the first row starts below the toolbar.
        recyclerView.setPadding(
                (int) getResources().getDimension(R.dimen.card_grid_horizontal_margin),
                (int) getResources().getDimension(R.dimen.card_grid_vertical_margin) + toolbar.getHeight(),
                (int) getResources().getDimension(R.dimen.card_grid_horizontal_margin),
                (int) getResources().getDimension(R.dimen.card_grid_vertical_margin)
        );
    }

    public void setRecyclerViewLayoutManager() {
        // Stays 0 when no layout manager is set yet.
        int scrollPosition = 0;

        if (recyclerView.getLayoutManager() != null) {
            // The cast holds because GridLayoutManager extends LinearLayoutManager; this local
            // shadows the field of the same name.
            LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            scrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        }
        // The column count comes from resources, so it can change per configuration; if the
        // integer is 2, cards show two per row.
        layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.card_grid_columns_count));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void onGalleryClicked(int position, List<Gallery> galleries){
        Intent galleryIntent = new Intent(getActivity(), GalleryPhotosActivity.class);
        // The whole Gallery at the clicked position goes to the new activity as JSON text under
        // ARGUMENT_GALLERY_STRING.
        galleryIntent.putExtra(ARGUMENT_GALLERY_STRING, gson.toJson(galleries.get(position)));
        startActivity(galleryIntent);
    }

    @Override
    public void onRetryClicked() {
        loadingView.onLoadingStart();
        reloadData();
    }

    @Override
    public void onRefresh() {
        // Puts the loading view back into its loading state before the request restarts; success
        // or failure ends that state.
        loadingView.onLoadingStart();
        reloadData();
    }

    @Override
    public void success(Message<List<Gallery>> listMessage, Response response) {
        // Cleared before the activity check, so if the result arrives while detached, the next
        // onCreateView sees no pending request and starts a new one.
        loading = false;
        swipeRefreshLayout.setRefreshing(false);

        Activity activity = getActivity();

        // With no activity the received list is dropped and no views are filled.
        if (activity != null) {
            // A new adapter for each response replaces the whole list, so a refresh never mixes
            // new cards with old ones.
            GalleriesAdapter adapter = new GalleriesAdapter(listMessage.getData());

            recyclerView.setAdapter(adapter);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            loadingView.onLoaded();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e(Utils.getMethodName(), "Load galleries error", error);
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        // Shows the error state, whose retry button calls onRetryClicked.
        loadingView.onError();
    }

    public class GalleriesAdapter extends RecyclerView.Adapter<GalleriesAdapter.ViewHolder> {

        /**
         * Recycler positions index straight into this list, and its size is the item count.
         */
        List<Gallery> galleries;

        public GalleriesAdapter(List<Gallery> galleries){
            this.galleries = galleries;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_gallery, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            Gallery gallery = galleries.get(position);

            viewHolder.textView.setText(gallery.getTitle());
            // Picasso scales the image to fit inside the view and shows the placeholder both while
            // loading and when loading fails.
            picasso.load(gallery.getImage())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .fit()
                    .centerInside()
                    .into(viewHolder.imageView);
        }

        @Override
        public int getItemCount() {
            return galleries.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @InjectView(R.id.title) TextView textView;
            @InjectView(R.id.image) ImageView imageView;

            public ViewHolder(View view) {
                super(view);
                // Binds the title and image once for each inflated card; the holder is then reused
                // for other positions as the list scrolls.
                ButterKnife.inject(this, view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so a reused holder opens the gallery
                        // it shows now, not the one it was created for.
                        onGalleryClicked(getPosition(), galleries);
                    }
                });
            }
        }
    }
}
