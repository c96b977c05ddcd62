/*
 * Shows a scrolling list of articles fetched from ArticlesService and opens ArticleActivity when
 * one is tapped. Dependencies are injected in onAttach, and onCreate starts the request at once.
 * The Retrofit callbacks onResponse and onFailure either fill the RecyclerView with a new
 * ArticlesAdapter or switch the LoadingView to its error state. The last list received is kept in
 * responseItem, so a recreated view shows it again without a new request. Retry, swipe-to-refresh
 * and configuration changes all go back through reloadData or updateVisual.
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

/**
 * Acts as its own network callback, retry listener, refresh listener and adapter listener, so all
 * of those events arrive on this one instance.
 */
public class NoticiasFragment extends Fragment
        implements LoadingView.OnRetryListener, SwipeRefreshLayout.OnRefreshListener,
        Callback<Message<List<Article>>>, ArticlesAdapter.Listener {

    /**
     * These three fields are filled by the app component in onAttach; reloadData depends on
     * articlesService already being set.
     */
    @Inject ArticlesService articlesService;
    @Inject Gson gson;
    @Inject AnalyticsService analyticsService;

    /**
     * Caches the most recent article list so that onCreateView can re-render it after the view is
     * recreated.
     */
    List<Article> responseItem;
    /**
     * Set by the view binder when ButterKnife.inject runs in onCreateView.
     */
    RecyclerView recyclerView;
    LoadingView loadingView;
    SwipeRefreshLayout swipeRefreshLayout;
    SpacingItemDecorationList ItemDecorationList;
    Toolbar toolbar;
    View toolbar_and_tabs;
    /**
     * Replaced with a new LinearLayoutManager every time setRecyclerViewLayoutManager runs.
     */
    RecyclerView.LayoutManager layoutManager;

    //region Fragment life cycle

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Must run before onCreate, because onCreate calls reloadData, which uses the injected
        // articlesService.
        RTApp.get(context).getAppComponent().inject(this);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // The request is started before any view exists; its result is applied later through
            // the callbacks.
            reloadData();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_opedge, container, false);

        // Fills recyclerView, loadingView, swipeRefreshLayout, toolbar and toolbar_and_tabs from
        // the inflated layout; every line below depends on these fields.
        ButterKnife.inject(this, view);

        ((MainActivity) getActivity()).setToolbar(toolbar);
        // The cast above requires the host activity to be a MainActivity.
        toolbar.setTitle(getActivity().getTitle());

        loadingView.setOnRetryListener(this);
        setRecyclerViewLayoutManager();

        swipeRefreshLayout.setOnRefreshListener(this);
        // Offsets the refresh spinner by half the action bar height at the start and by twice the
        // action bar height plus the grid margin at the end. For example, a 56px bar with an 8px
        // margin gives a start of 28 and an end of 120.
        swipeRefreshLayout.setProgressViewOffset(false,
                Utils.getActionBarSize(getActivity()) / 2,
                (Utils.getActionBarSize(getActivity()) * 2
                        + RTApp.getAppContext().getResources()
                        .getDimensionPixelSize(R.dimen.card_grid_vertical_margin)));
        // The spinner stays visible until onResponse or onFailure turns it off.
        swipeRefreshLayout.setRefreshing(true);
        // When the view is rebuilt after an earlier response, the cached list is shown at once
        // instead of leaving the spinner running.
        if (responseItem != null) {
            onResponse(responseItem);
        }
        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new decoration is added to each newly created RecyclerView.
        ItemDecorationList = new SpacingItemDecorationList(getActivity());
        recyclerView.addItemDecoration(ItemDecorationList);
        analyticsService.sendAnalytics(getString(R.string.analytics_articles));
    }

    /**
     * Replaces the layout manager but keeps the user's place. It uses the first fully visible
     * item, falls back to the first partly visible one when none is fully visible, and uses 0 when
     * there was no layout manager yet. Any existing layout manager is cast to LinearLayoutManager.
     */
    public void setRecyclerViewLayoutManager() {
        int scrollPosition = 0;
        if (recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (scrollPosition == RecyclerView.NO_POSITION) {
                scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
        }
        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(scrollPosition);

    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    //endregion

    /**
     * Requests the article list; the result arrives in onResponse or onFailure.
     */
    public void reloadData() {
        // Retrofit delivers the result to this fragment's onResponse(Call, Response) or onFailure.
        articlesService.getNoticias().enqueue(this);
    }

    //region Events (e.g. listeners, onRefresh, etc)
    @Override  public void onRetryClicked() {
        // Puts the loading view back into its loading state before the request is sent again; the
        // retry comes from the error state set in onFailure.
        loadingView.onLoadingStart();
        reloadData();
    }

    @Override public void onRefresh() {
        // Same as a retry, but triggered by the swipe gesture; the spinner is stopped in the
        // callbacks.
        loadingView.onLoadingStart();
        reloadData();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the padding and rebuilds the layout manager while keeping the scroll position.
        updateVisual();
    }
    //endregion

    private void updateVisual() {
        // adjust RecyclerView padding
        recyclerView.setPadding(0, (int) getResources().getDimension(R.dimen.card_list_vertical_margin), 0, (int) getResources().getDimension(R.dimen.card_list_vertical_margin));

        // Rebuilding the layout manager here also restores the earlier scroll position.
        setRecyclerViewLayoutManager();
    }


    /**
     * Opens the clicked article in ArticleActivity, passing all articles that have an id as JSON
     */
    @Override public void onArticleClicked(int position, List<Article> articles) {
        // Articles without an id are left out of the list. For each one before the clicked
        // position, initialPosition is lowered so it still points at the clicked article in the
        // shorter list. Example: with ids [a, null, c, d] and position 3, the list is [a, c, d]
        // and initialPosition becomes 2, which is d. If the clicked article itself has no id, the
        // index falls on the next article that has one.
        List<String> articlesString = new ArrayList<>();
        int initialPosition = position;
        int index = 0;
        for (Article article : articles) {
            if (article.getId() != null) {
                articlesString.add(gson.toJson(article));
            } else if (index < position) {
                initialPosition--;
            }
            index++;
        }
        Intent intent = new Intent(getActivity(), ArticleActivity.class);
        // The cast is valid because articlesString was created as an ArrayList.
        intent.putStringArrayListExtra("articles_string", (ArrayList<String>) articlesString);
        intent.putExtra("initial_position", initialPosition);
        intent.putExtra("section_title", getActivity().getTitle());
        startActivity(intent);
    }

    @Override public void onBreakingNews(Message<Breaking> breaking) {
       //Do Nothing
    }

    @Override public void onRateAppFinished() {
    	//Do nothing
	}

    @Override public void onResponse(Call<Message<List<Article>>> call, Response<Message<List<Article>>> response) {
        // A response with no body, such as a non-success HTTP status, is handled as a failure, and
        // its status code goes into the message.
        if (response.body() == null) {
            onFailure(call, new IllegalStateException("Empty response, code " + response.code()));
            return;
        }
        onResponse(response.body().getData());
    }

    @Override public void onFailure(Call<Message<List<Article>>> call, Throwable ex) {
        XLog.tag(Utils.getMethodName()).e("Load items error: " + ex);
        // Stops the spinner only when the refresh layout exists, then shows the error state, whose
        // retry calls onRetryClicked.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        loadingView.onError();
    }


    /**
     * Stops the spinner first, so it does not keep running even when the fragment is detached.
     * With no activity the method returns before building the adapter, and the list is not cached.
     */
    private void onResponse(List<Article> response) {
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if(getActivity() == null) {
            return;
        }

        // A new adapter is built for every response, replacing any previous one together with its
        // items.
        ArticlesAdapter articlesAdapter = new ArticlesAdapter(getActivity(), response, this, 1, false, null);
        recyclerView.setAdapter(articlesAdapter);

        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
        loadingView.onLoaded();

        // Cached so that onCreateView can show this list again, then the padding and layout
        // manager are reapplied.
        responseItem = response;
        updateVisual();
    }

}
