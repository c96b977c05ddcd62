/*
 * Shows articles from ArticlesService in a RecyclerView with pull-to-refresh and a loading view,
 * and opens ArticleActivity with the whole list when one is tapped. onAttach injects dependencies,
 * and onCreate starts the request and registers for preference changes. onCreateView binds the
 * views, and the Retrofit callbacks then fill the list through onResponse or show an error. The
 * presentation preference picks a grid or a linear list, with its own item decoration and padding.
 * A change to that preference re-renders the cached responseItem instead of fetching again.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.articles.Article;
import com.rt.mobile.english.data.articles.ArticlesService;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.ui.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OpedgeFragment extends Fragment implements LoadingView.OnRetryListener,
        SwipeRefreshLayout.OnRefreshListener,
        Callback<Message<List<Article>>>,
        SharedPreferences.OnSharedPreferenceChangeListener,
        ArticlesAdapter.Listener {
    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;
    @InjectView(R.id.loading_view)
    LoadingView loadingView;
    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.appBarLayout)
    View toolbar_and_tabs;
    RecyclerView.LayoutManager layoutManager;
    SpacingItemDecoration ItemDecoration;
    SpacingItemDecorationList ItemDecorationList;

    @Inject
    ArticlesService articlesService;
    @Inject
    Gson gson;
    @Inject
    AnalyticsService analyticsService;
    List<Article> responseItem;

    public OpedgeFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injection has to happen here, before onCreate, because onCreate's reloadData uses
        // articlesService at once.
        RTApp.get(activity).inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts in onCreate rather than onCreateView, so recreating the view alone
        // does not fetch again.
        reloadData();
        Utils.getInstance().getDefaultSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener added in onCreate, so preference changes stop reaching a
        // destroyed fragment.
        Utils.getInstance().getDefaultSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_opedge, container, false);
        // Binding must come before the lines below, which all use the injected views.
        ButterKnife.inject(this, rootView);
        ((MainActivity) getActivity()).setToolbar(toolbar);
        toolbar.setTitle(this.getActivity().getTitle());
        loadingView.setOnRetryListener(this);
        setRecyclerViewLayoutManager();
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner starts at half the action bar height and ends at twice that height plus the
        // grid's vertical margin. For example, a 56px bar and a 16px margin give a start of 28 and
        // an end of 128.
        swipeRefreshLayout.setProgressViewOffset(false, Utils.getActionBarSize(getActivity()) / 2,
                Utils.getActionBarSize(getActivity()) * 2 + getResources().getDimensionPixelSize(R.dimen.card_grid_vertical_margin));
        // The spinner stays on until success or failure turns it off.
        swipeRefreshLayout.setRefreshing(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ItemDecoration = new SpacingItemDecoration(getActivity());
        ItemDecorationList = new SpacingItemDecorationList(getActivity());
        // Only one of the two decorations is attached here; onSharedPreferenceChanged swaps them
        // later.
        if (Utils.getInstance().getPresentation().equals(getString(R.string.value_card))) {
            recyclerView.addItemDecoration(ItemDecoration);
        } else {
            recyclerView.addItemDecoration(ItemDecorationList);
        }
        Utils.getInstance().sendAnalytics(getActivity(), getString(R.string.analytics_articles));
    }

    /**
     * Rebuilds the layout manager for the current presentation and keeps the scroll position. The
     * cast to LinearLayoutManager also covers the grid case, because GridLayoutManager extends it.
     */
    public void setRecyclerViewLayoutManager() {
        int scrollPosition = 0;

        if (recyclerView.getLayoutManager() != null) {
            // If a layout manager has already been set, get current scroll position.
            scrollPosition =
                    ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
            // No item is fully visible when a single item is taller than the list, so the first
            // partly visible item is used instead.
            if (scrollPosition == RecyclerView.NO_POSITION) {
                scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
        }

        if (Utils.getInstance().getPresentation().equals(getString(R.string.value_card))) {
            // Every item takes exactly one column, so the number of columns per row comes only
            // from the card_grid_columns_count resource.
            GridLayoutManager.SpanSizeLookup ssl = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            };
            layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.card_grid_columns_count));
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(ssl);
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The result comes back through this fragment's success or failure callback.
     */
    public void reloadData() {
        articlesService.getPosts(this);
    }

    @Override
    public void onRetryClicked() {
        loadingView.onLoadingStart();
        reloadData();
    }

    @Override
    public void onRefresh() {
        loadingView.onLoadingStart();
        reloadData();
    }

    @Override
    public void onRateAppFinished() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateVisual();
    }

    /**
     * Sets grid or list padding, then rebuilds the layout manager, so padding and layout always
     * match the current presentation.
     */
    private void updateVisual() {
        if (Utils.getInstance().getPresentation().equals(getString(R.string.value_card))) {
            recyclerView.setPadding((int) getResources().getDimension(R.dimen.card_grid_horizontal_margin),
                    (int) getResources().getDimension(R.dimen.card_grid_vertical_margin),
                    (int) getResources().getDimension(R.dimen.card_grid_horizontal_margin),
                    (int) getResources().getDimension(R.dimen.card_grid_vertical_margin));
            setRecyclerViewLayoutManager();
        } else {
            recyclerView.setPadding(0, (int) getResources().getDimension(R.dimen.card_list_vertical_margin),
                    0, (int) getResources().getDimension(R.dimen.card_list_vertical_margin));
            setRecyclerViewLayoutManager();
        }
    }

    @Override
    public void success(Message<List<Article>> listMessage, Response response) {
        // Only the payload list is passed on; the envelope and the HTTP response are dropped.
        onResponse(listMessage.getData());
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e(Utils.getMethodName(), "Load items error", error);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        loadingView.onError();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the presentation setting is handled. A cached list is re-rendered without a network
        // call, and the data is fetched only if none has arrived yet.
        if (key.equals(Utils.getInstance().getContext().getString(R.string.settings_presentation))) {
            if (responseItem != null) {
                onResponse(responseItem);
            } else {
                reloadData();
            }
            if (Utils.getInstance().getPresentation().equals(getString(R.string.value_card))) {
                // Removing the other decoration first keeps exactly one spacing decoration on the
                // list.
                recyclerView.removeItemDecoration(ItemDecorationList);
                recyclerView.addItemDecoration(ItemDecoration);
            } else {
                recyclerView.removeItemDecoration(ItemDecoration);
                recyclerView.addItemDecoration(ItemDecorationList);
            }
            updateVisual();
        }
    }

    /**
     * Builds a new adapter for the list and stores it for later presentation changes. If the
     * fragment is not attached to an activity, only the refresh spinner is stopped and the data is
     * not kept.
     */
    private void onResponse(List<Article> response) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        Activity activity = getActivity();
        if (activity != null) {
            ArticlesAdapter adapter = new ArticlesAdapter(getActivity(), response, this, 1);
            recyclerView.setAdapter(adapter);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
            loadingView.onLoaded();
            responseItem = response;
            updateVisual();
        }
    }

    /**
     * Serializes every article that has an id and moves the start index back once for each skipped
     * article before the tapped one. For example, tapping position 3 when articles 0 and 2 have no
     * id gives initialPosition 1. If the tapped article itself has no id, the index points at the
     * next kept article.
     */
    @Override
    public void onArticleClicked(int position, List<Article> articles) {
        ArrayList<String> articlesString = new ArrayList<String>();
        int initialPosition = position;
        for (int i = 0; i < articles.size(); i++) {
            Article article = articles.get(i);
            if (article.getId() != null) articlesString.add(gson.toJson(article));
            else if (i < position) initialPosition--;
        }
        Intent intent = new Intent(getActivity(), ArticleActivity.class);
        intent.putStringArrayListExtra("articles_string", articlesString);
        intent.putExtra("initial_position", initialPosition);
        intent.putExtra("section_title", this.getActivity().getTitle());
        // Passes the flag as the string "true", not as a boolean extra.
        intent.putExtra("opedge", "true");
        startActivity(intent);
    }
}
