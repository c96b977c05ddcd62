/*
 * Shows one article as an html page: onAttach injects the fragment and restores the Article from
 * its JSON argument, onCreateView applies the saved text size and starts the load, and the
 * Retrofit callbacks fill the WebView or switch the loading view to its error state. The activity
 * has a single set of share, bookmark and size buttons, so only the page at the pager position
 * binds them, at creation for the opening page or later through onPagerPositionChanged. The
 * downloaded html is kept so that a bookmark stores the page beside the article JSON. Text size is
 * one shared preference, applied again whenever a page takes the buttons.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.articles.Article;
import com.rt.mobile.english.data.articles.HtmlService;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.ApiAvailabilityService;
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.ui.widget.LoadingView;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One page of ArticleActivity: the article's html page from HtmlService in a WebView (posts through
 * the /posts routes in opedge mode). While its page is the one shown, the activity's buttons share
 * it, bookmark it and change the text size.
 */
public class ArticleFragment extends Fragment implements Callback<String>, LoadingView.OnRetryListener {

    private static final String ARGUMENT_ARTICLE = "article";
    private static final String ARGUMENT_POSITION = "position";
    private static final String ARGUMENT_OPEDGE = "opedge";
    /**
     * The reader's text size in percent, kept in the default preferences for every page.
     */
    private static final String PREFERENCE_TEXT_ZOOM = "article_text_zoom";
    /**
     * The size menu's item ids are indexes into this array, and its titles come from text_sizes in
     * the same order, so that resource needs at least four entries.
     */
    private static final int[] TEXT_ZOOMS = {85, 100, 120, 150};

    @Inject Gson gson;
    @Inject HtmlService htmlService;
    @Inject AnalyticsService analyticsService;
    @Inject LocaleManager localeManager;
    @Inject ApiAvailabilityService apiAvailabilityService;

    /**
     * Null until onCreateView; the callbacks check them because a load can finish when no view
     * exists.
     */
    WebView webView;
    LoadingView loadingView;

    private Article article;
    private int position;
    private boolean opedge;
    /**
     * The last page text received; it stays null until a load succeeds, and a bookmark made before
     * then stores null html.
     */
    private String html;

    public static Fragment newInstance(String articleJson, int position, boolean opedge) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle bundle = new Bundle();
        // The JSON text is kept as given and later stored unchanged by addBookmark.
        bundle.putString(ARGUMENT_ARTICLE, articleJson);
        bundle.putInt(ARGUMENT_POSITION, position);
        bundle.putBoolean(ARGUMENT_OPEDGE, opedge);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injection must come first because the Gson used on the next line is an injected field.
        RTApp.get(activity).inject(this);
        article = gson.fromJson(getArguments().getString(ARGUMENT_ARTICLE), Article.class);
        position = getArguments().getInt(ARGUMENT_POSITION);
        opedge = getArguments().getBoolean(ARGUMENT_OPEDGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article, container, false);
        webView = (WebView) rootView.findViewById(R.id.webview);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setOnRetryListener(this);
        // 100 percent applies until a size has been chosen.
        webView.getSettings().setTextZoom(Utils.getInstance().getDefaultSharedPreferences()
                .getInt(PREFERENCE_TEXT_ZOOM, 100));
        // The load starts with each new view, so a view created again downloads the page again.
        loadData();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page the reader opens on takes the buttons; later pages take them in onPagerPositionChanged.
        if (getActivity() instanceof ArticleActivity
                && ((ArticleActivity) getActivity()).getInitialPosition() == position) {
            onPagerPositionChanged(position);
        }
        // The screen name is the articles label, a slash, then the article title.
        analyticsService.sendAnalytics(getString(R.string.analytics_articles) + "/" + article.getTitle());
    }

    private void loadData() {
        // Op-Edge posts and news stories load from different HtmlService routes.
        if (opedge) {
            htmlService.getPost(article.getId(), this);
        } else {
            htmlService.getArticle(article.getId(), this);
        }
    }

    private String getArticleUrl() {
        // Mirrors the two routes loadData uses, so a news story shares as the base,
        // "/news/latest/", the id and "/html".
        return apiAvailabilityService.getBaseURL() + (opedge ? "/posts/" : "/news/latest/") + article.getId() + "/html";
    }

    @Override
    public void onRetryClicked() {
        // Puts the loading view back into its loading state before the new request.
        loadingView.onLoadingStart();
        loadData();
    }

    @Override
    public void success(String page, Response response) {
        // Kept before the view check, so a page that arrives without a view can still be
        // bookmarked with its html.
        html = page;
        if (webView == null) {
            return;
        }
        // The base URL lets relative links and images in the page resolve against the API host.
        webView.loadDataWithBaseURL(apiAvailabilityService.getBaseURL(), page, "text/html", "utf-8", null);
        loadingView.onLoaded();
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e(Utils.getMethodName(), "load article html error", error);
        if (loadingView != null) {
            // Without a view the error is only logged.
            loadingView.onError();
        }
    }

    /**
     * Called by ArticleActivity with the article position of the page now shown; the page at that
     * position takes over the share, bookmark and text size buttons.
     */
    public void onPagerPositionChanged(int pagerPosition) {
        // Every live page may receive this call; all but the one at the shown position return at
        // once, and a host other than ArticleActivity never binds the buttons.
        if (pagerPosition != position || !(getActivity() instanceof ArticleActivity)) {
            return;
        }
        final ArticleActivity activity = (ArticleActivity) getActivity();
        // Applied again here because another page may have changed the shared size since this view
        // was created.
        webView.getSettings().setTextZoom(Utils.getInstance().getDefaultSharedPreferences()
                .getInt(PREFERENCE_TEXT_ZOOM, 100));
        // Setting new listeners replaces those of the page shown before.
        activity.fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().share(activity, article.getTitle(), getArticleUrl());
            }
        });
        activity.fabBookmarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBookmark(activity);
            }
        });
        activity.fabChangeSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextSizeMenu(activity, v);
            }
        });
    }

    private void addBookmark(Activity activity) {
        if (DatabaseManager.getInstance() == null) {
            // Sets up the database helper the first time any bookmark is added.
            DatabaseManager.initializeInstance(new DatabaseManager.DBHelper(activity));
        }
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Deleting first keeps one row per article id, so bookmarking again refreshes the saved
        // html instead of adding a second row.
        database.delete("bookmarks", "article_id = ?", new String[]{article.getId()});
        ContentValues values = new ContentValues();
        values.put("article_id", article.getId());
        values.put("article", getArguments().getString(ARGUMENT_ARTICLE));
        values.put("html", html);
        database.insert("bookmarks", null, values);
        // Closed through the manager, matching the openDatabase above.
        DatabaseManager.getInstance().closeDatabase();
        Utils.getInstance().sendEvent(activity, getString(R.string.analytics_bookmarks),
                getString(R.string.analytics_add_bookmark) + article.getSectionTitle(), article.getTitle());
        Toast.makeText(activity, R.string.bookmark_added, Toast.LENGTH_SHORT).show();
    }

    private void showTextSizeMenu(Activity activity, View anchor) {
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        String[] titles = getResources().getStringArray(R.array.text_sizes);
        for (int i = 0; i < TEXT_ZOOMS.length; i++) {
            // Group 0, with id and order both set to the index that the click handler maps back to
            // a zoom.
            popupMenu.getMenu().add(0, i, i, titles[i]);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The item id indexes the zoom table, so the third item, id 2, gives 120 percent.
                int zoom = TEXT_ZOOMS[item.getItemId()];
                // Saved for every page, then applied to this one at once; other pages pick it up
                // when they take the buttons.
                Utils.getInstance().getDefaultSharedPreferences().edit().putInt(PREFERENCE_TEXT_ZOOM, zoom).apply();
                webView.getSettings().setTextZoom(zoom);
                return true;
            }
        });
        popupMenu.show();
    }
}
