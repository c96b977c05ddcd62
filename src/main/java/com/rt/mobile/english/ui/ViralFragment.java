/*
 * Shows the viral article feed from ArticlesService in a pull-to-refresh RecyclerView.
 * Dependencies are injected in onAttach and the first request is sent in onCreate, before any view
 * exists; onCreateView then binds the views and turns the refresh spinner on. The fragment is its
 * own Retrofit callback: a response body fills a fresh ArticlesAdapter, while a missing body or a
 * failure stops the spinner and puts LoadingView into its error state. Retry and pull-to-refresh
 * both reissue the same request, and tapping an article opens ArticleActivity with the list passed
 * as JSON strings.
 */
package com.rt.mobile.english.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v7.widget.Toolbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.articles.Article;
import com.rt.mobile.english.data.articles.ArticlesService;
import com.rt.mobile.english.data.articles.Breaking;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.ui.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViralFragment extends Fragment
        implements LoadingView.OnRetryListener, SwipeRefreshLayout.OnRefreshListener, Callback<Message<List<Article>>>, ArticlesAdapter.Listener {

    /**
     * These five view fields are set by ViralFragment$$ViewInjector in onCreateView and are null
     * before that.
     */
    RecyclerView recyclerView;
    LoadingView loadingView;
    SwipeRefreshLayout swipeRefreshLayout;
    Toolbar toolbar;
    View toolbar_and_tabs;

    RecyclerView.LayoutManager layoutManager;

    /**
     * Holds the last list delivered by a response that had a body; it is only written, in the
     * private onResponse.
     */
    List<Article> responseItem;

    @Inject
    ArticlesService articlesService;

    @Inject
    AnalyticsService analyticsService;

    @Inject
    Gson gson;

    SpacingItemDecorationList itemDecorationList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Has to run before onCreate, because reloadData there uses articlesService.
        RTApp.get(context).getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the request before the layout is inflated; the result is applied later by the
        // callbacks.
        reloadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_opedge, container, false);

        // Every view field used below is filled by this call.
        ButterKnife.inject(this, view);

        ((MainActivity) getActivity()).setToolbar(toolbar);
        toolbar.setTitle(getActivity().getTitle());

        loadingView.setOnRetryListener(this);

        setRecyclerViewLayoutManager();

        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner starts at half the action bar height and comes to rest at twice that height
        // plus the card grid margin; for example, a 56 px bar and an 8 px margin give 28 and 120.
        swipeRefreshLayout.setProgressViewOffset(false, Utils.getActionBarSize(getActivity()) / 2, Utils.getActionBarSize(getActivity()) * 2 + RTApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.card_grid_vertical_margin));
        // Stays on until onResponse or onFailure turns it off.
        swipeRefreshLayout.setRefreshing(true);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        itemDecorationList = new SpacingItemDecorationList(getActivity());
        // Added once here; setRecyclerViewLayoutManager swaps only the layout manager, so the
        // decoration is not added twice.
        recyclerView.addItemDecoration(itemDecorationList);
        analyticsService.sendAnalytics(getString(R.string.analytics_articles));
    }

    /**
     * Replaces the layout manager with a new LinearLayoutManager while keeping the scroll
     * position; with no previous manager it scrolls to 0.
     */
    public void setRecyclerViewLayoutManager() {

        int scrollPosition = 0;

        // If a layoutManager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null) {
            // Prefers the first fully visible item and falls back to the first partly visible one
            // when no item is wholly on screen.
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (scrollPosition == RecyclerView.NO_POSITION) {
                scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
        }

        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void reloadData() {
        // The call is asynchronous, and the outcome arrives in onResponse or onFailure on this
        // fragment.
        articlesService.getViral().enqueue(this);
    }

    @Override
    public void onRetryClicked() {
        // Resets the loading view to its loading state before the request goes out again.
        loadingView.onLoadingStart();
        reloadData();
    }

    @Override
    public void onRefresh() {
        loadingView.onLoadingStart();
        reloadData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the padding and rebuilds the layout manager for the new configuration while
        // keeping the scroll position.
        updateVisual();
    }

    private void updateVisual() {
        // The same vertical margin goes on top and bottom, with the dimension truncated to whole
        // pixels.
        recyclerView.setPadding(0, (int) getResources().getDimension(R.dimen.card_list_vertical_margin), 0, (int) getResources().getDimension(R.dimen.card_list_vertical_margin));
        setRecyclerViewLayoutManager();
    }

    @Override
    public void onResponse(Call<Message<List<Article>>> call, Response<Message<List<Article>>> response) {
        // Error responses carry no body
        if (response.body() == null) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            loadingView.onError();
            return;
        }
        // Unwraps the Message and hands its data list to the private overload.
        onResponse(response.body().getData());
    }

    @Override
    public void onFailure(Call<Message<List<Article>>> call, Throwable t) {
        // The log tag is the name of the calling method.
        XLog.tag(Utils.getMethodName()).e("Load items error: " + t);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        loadingView.onError();
    }

    private void onResponse(List<Article> items) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Once the fragment is detached, this returns after the spinner has been stopped and
        // before any view or activity is used.
        if (getActivity() == null) {
            return;
        }

        // A new adapter is made for each response, always in portrait mode whatever the current
        // orientation.
        ArticlesAdapter mAdapter = new ArticlesAdapter(getActivity(), items, this, Configuration.ORIENTATION_PORTRAIT, false, null);
        recyclerView.setAdapter(mAdapter);

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }

        loadingView.onLoaded();

        this.responseItem = items;

        // Applies the list padding and keeps the scroll position for the new content.
        updateVisual();
    }

    @Override
    public void onArticleClicked(int position, List<Article> articles) {
        ArrayList<String> articles_string = new ArrayList<>();

        // Articles without an id are left out. position is shifted down for each one left out before it.
        int initialPosition = position;
        // For example, with [a, b-with-no-id, c, d] and position 2 (c), index 1 is skipped and 1 <
        // 2, so initialPosition becomes 1, which is c in [a, c, d].
        for (int k = 0; k < articles.size(); k++) {
            Article i = articles.get(k);
            if (i.getId() != null)
                articles_string.add(gson.toJson(i));
            else if (k < position)
                initialPosition--;
        }

        Intent intent = new Intent(getActivity(), ArticleActivity.class);
        // Each article is passed as its Gson JSON string.
        intent.putStringArrayListExtra("articles_string", articles_string);
        intent.putExtra("initial_position", initialPosition);
        intent.putExtra("section_title", getActivity().getTitle());
        startActivity(intent);
    }

    /**
     * No-op; this screen takes no action on breaking news or on the end of an app rating.
     */
    @Override
    public void onBreakingNews(Message<Breaking> message) {

    }

    @Override
    public void onRateAppFinished() {

    }
}
