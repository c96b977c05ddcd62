/*
 * Loads the article list for one section through ArticlesService and shows it in a RecyclerView,
 * either as a card grid or as a list, depending on the presentation setting read from Utils.
 * Loading starts in onCreate, before any view exists, so the Retrofit callback success may arrive
 * early; onResponse then keeps the list in responseItem, and onActivityCreated binds it later. A
 * shared-preference listener, registered in onCreate and removed in onDestroy, rebinds the list
 * and swaps decoration, padding and layout manager when the presentation changes. Swipe-to-refresh
 * and the loading view's retry both call reloadData again, and failure sends the loading view into
 * its error state.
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
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.ui.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ArticlesRecyclerViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoadingView.OnRetryListener, SharedPreferences.OnSharedPreferenceChangeListener, Callback<Message<List<Article>>>, ArticlesAdapter.Listener {

    /**
     * Argument keys read in onAttach; with no arguments, sectionId stays null, positionFragment 0
     * and otherNews false.
     */
    public static final String ARGUMENT_SECTION_ID = "section_id";
    public static final String ARGUMENT_SECTION_TITLE = "section_title";
    public static final String ARGUMENT_SECTION_POSITION = "section_position";
    public static final String ARGUMENT_OTHER_NEWS = "other_news";
    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;
    @InjectView(R.id.loading_view)
    LoadingView loadingView;
    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.toolbar)
    Toolbar toolbar_rvf;
    /**
     * Both decorations are built in onActivityCreated, and exactly one of them is attached at a
     * time, depending on the presentation.
     */
    SpacingItemDecoration ItemDecoration;
    SpacingItemDecorationList ItemDecorationList;
    /**
     * Replaced with a new instance on each setRecyclerViewLayoutManager call, so this always holds
     * the one currently in use.
     */
    RecyclerView.LayoutManager layoutManager;
    String sectionId;
    String sectionTitle;
    @Inject
    ArticlesService articlesService;
    @Inject
    Gson gson;
    @Inject
    LocaleManager localeManager;
    /**
     * Borrowed from ArticleSectionFragment in onCreateView, and not this fragment's own
     * toolbar_rvf.
     */
    Toolbar toolbar;
    /**
     * Last list received, null until the first success; it lets the list be rebound without
     * another request.
     */
    List<Article> responseItem;
    private int positionFragment;
    /**
     * Kept so onResponse can find the recycler view through the root when the field is null.
     */
    private View rootView;

    private boolean otherNews = false;

    @Override
    public void onRateAppFinished() {
        // Removes the item at the position from the position_rate_app resource, then puts the
        // default span lookup back if a grid is in use.
        recyclerView.getAdapter().notifyItemRemoved(getResources().getInteger(R.integer.position_rate_app));
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
        }
        if (recyclerView.getAdapter() != null) {
        }
        updateVisual();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injection must come before onCreate, whose reloadData already uses articlesService.
        RTApp.get(activity).inject(this);
        if (getArguments() != null) {
            sectionId = getArguments().getString(ARGUMENT_SECTION_ID);
            sectionTitle = getArguments().getString(ARGUMENT_SECTION_TITLE);
            positionFragment = getArguments().getInt(ARGUMENT_SECTION_POSITION);
            otherNews = getArguments().getBoolean(ARGUMENT_OTHER_NEWS);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before onCreateView, so its answer can come in before any view
        // exists.
        reloadData();
        Utils.getInstance().getDefaultSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        ButterKnife.inject(this, rootView);

        //------Get toolbar------
        toolbar_rvf.setVisibility(View.GONE);
        // Hides its own toolbar and sets the activity title on the toolbar of the
        // ArticleSectionFragment tagged "main".
        ArticleSectionFragment articleSectionFragment = (ArticleSectionFragment) Utils.findFragmentByTag(getActivity().getSupportFragmentManager(), "main");
        toolbar = articleSectionFragment.getToolbar();
        toolbar.setTitle(getActivity().getTitle());

        //------Get loadingView and intercept the click------
        loadingView.setOnRetryListener(this);

        // ------Set layout manager of recycler view------
        setRecyclerViewLayoutManager();
        // ------Get swipe refresh layout------
        swipeRefreshLayout.setOnRefreshListener(this);
        // Spinner start is half the action bar height and its end is twice that height plus the
        // grid vertical margin; with a 56px bar and a 16px margin, that is 28 to 128.
        swipeRefreshLayout.setProgressViewOffset(false, Utils.getActionBarSize(getActivity()) / 2, Utils.getActionBarSize(getActivity()) * 2 + getResources().getDimensionPixelSize(R.dimen.card_grid_vertical_margin));
        // The spinner stays on until onResponse or failure turns it off.
        swipeRefreshLayout.setRefreshing(true);
        this.rootView = rootView;
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ItemDecoration = new SpacingItemDecoration(getActivity());
        ItemDecorationList = new SpacingItemDecorationList(getActivity());
        // The decoration is picked once here; onSharedPreferenceChanged swaps it later.
        if (Utils.getInstance().getPresentation().equals(getString(R.string.value_card))) {
            recyclerView.addItemDecoration(ItemDecoration);
        } else {
            recyclerView.addItemDecoration(ItemDecorationList);
        }
        Utils.getInstance().sendAnalytics(getActivity(), getString(R.string.analytics_articles));
        // Binds a list that came in before the views were ready.
        if (responseItem != null) {
            onResponse(responseItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Utils.getInstance().getDefaultSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    public void setRecyclerViewLayoutManager() {
        // Keeps the old scroll position, which is 0 when no layout manager is set yet. The cast
        // also covers the grid case, since GridLayoutManager extends LinearLayoutManager.
        int scrollPosition = 0;
        // If a layout manager has already been set, get current scroll position.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
            // NO_POSITION means no item is fully visible, for example one card taller than the
            // screen, so the first partly visible item is used instead.
            if (scrollPosition == RecyclerView.NO_POSITION) {
                scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
            }
        }
        if (Utils.getInstance().getPresentation().equals(getString(R.string.value_card))) {
            // Every item takes one column.
            GridLayoutManager.SpanSizeLookup ssl = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            };
            // The column count is read from resources each time, so a new configuration can give a
            // different count.
            layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.card_grid_columns_count));
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(ssl);
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onArticleClicked(int position, List<Article> articles) {
        // Each article is passed as a Gson JSON string, and articles with a null id are skipped.
        // position is shifted down for each one skipped before it.
        ArrayList<String> articlesString = new ArrayList<>();
        int initialPosition = position;
        for (int i = 0; i < articles.size(); i++) {
            Article article = articles.get(i);
            if (article.getId() != null) {
                articlesString.add(gson.toJson(article));
            } else if (i < position) {
                initialPosition--;
            }
        }

        Intent intent = new Intent(getActivity(), ArticleActivity.class);
        // The keys are the same strings that BookmarkActivity defines as ARGUMENT_ARTICLES_STRING
        // and ARGUMENT_INITIAL_POSITION.
        intent.putStringArrayListExtra("articles_string", articlesString);
        intent.putExtra("initial_position", initialPosition);
        intent.putExtra(ARGUMENT_SECTION_TITLE, sectionTitle);
        startActivity(intent);
    }

    public void reloadData() {
        // The result comes back to this fragment through success or failure.
        if (otherNews) {
            articlesService.listOtherArticles(sectionId, this);
        } else {
            articlesService.listArticles(sectionId, this);
        }
    }

    @Override
    public void onRetryClicked() {
        // Same path as onRefresh: show loading, then request again.
        loadingView.onLoadingStart();
        reloadData();
    }

    @Override
    public void onRefresh() {
        // Reload data
        loadingView.onLoadingStart();
        reloadData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds padding and layout manager so the column count from resources for the new
        // configuration takes effect.
        updateVisual();
    }

    /**
     * Sets the padding and a fresh layout manager, which keeps the scroll position, for the current
     * presentation. Card mode uses both the horizontal and vertical grid margins; list mode uses
     * only the vertical margin.
     */
    private void updateVisual() {
        if (Utils.getInstance().getPresentation().equals(getString(R.string.value_card))) {
            recyclerView.setPadding((int) getResources().getDimension(R.dimen.card_grid_horizontal_margin),
                    (int) getResources().getDimension(R.dimen.card_grid_vertical_margin),
                    (int) getResources().getDimension(R.dimen.card_grid_horizontal_margin),
                    (int) getResources().getDimension(R.dimen.card_grid_vertical_margin));
            setRecyclerViewLayoutManager();
        } else {
            recyclerView.setPadding(0,
                    (int) getResources().getDimension(R.dimen.card_list_vertical_margin),
                    0,
                    (int) getResources().getDimension(R.dimen.card_list_vertical_margin));
            setRecyclerViewLayoutManager();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only a change to the presentation setting is handled, and other keys are ignored.
        if (key.equals(Utils.getInstance().getContext().getString(R.string.settings_presentation))) {
            // A cached list is rebound with a new adapter, which saves a request; otherwise
            // loading starts again.
            if (responseItem != null) {
                onResponse(responseItem);
            } else {
                reloadData();
            }
            if (Utils.getInstance().getPresentation().equals(getString(R.string.value_card))) {
                // Swaps the decorations so the one for the new presentation is the only one
                // attached.
                recyclerView.removeItemDecoration(ItemDecorationList);
                recyclerView.addItemDecoration(ItemDecoration);
            } else {
                recyclerView.removeItemDecoration(ItemDecoration);
                recyclerView.addItemDecoration(ItemDecorationList);
            }
            updateVisual();
        }
    }

    @Override
    public void success(Message<List<Article>> listMessage, Response response) {
        // Unwraps the article list from the response envelope.
        onResponse(listMessage.getData());
    }

    private void onResponse(List<Article> response) {
        // Null checks are needed because this can run before onCreateView has bound the views.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        Activity activity = getActivity();
        // Without an activity the response is dropped, and responseItem is not updated.
        if (activity != null) {
            // A new adapter is built on every response, passing this fragment as its click and
            // rate-app listener.
            ArticlesAdapter adapter = new ArticlesAdapter(getActivity(), response, this, positionFragment);
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            } else if (rootView != null) {
                setRecyclerViewLayoutManager();
                recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
                recyclerView.setAdapter(adapter);
            } else {
                // No view yet; the cached list is bound in onActivityCreated.
                responseItem = response;
                return;
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
            loadingView.onLoaded();
            // Cached for onActivityCreated and for rebinding when the presentation changes.
            responseItem = response;
            updateVisual();
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        Log.e(Utils.getMethodName(), "Load items error", retrofitError);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (loadingView != null) {
            // The error state offers retry, which leads back to onRetryClicked.
            loadingView.onError();
        }
    }
}
