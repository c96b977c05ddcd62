/*
 * Shows the news sections as swipeable tabs, one page per section. The fragment is injected in
 * onAttach and reads there whether it shows the other sections. It may open a deep-linked article
 * in onCreate, then builds its views and asks the articles service for the sections. The service
 * answers on this same object through success or failure. success fills the pager and links the
 * tab strip to it; failure and empty answers put the loading view into its error state, from which
 * a retry repeats the request.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.articles.ArticlesService;
import com.rt.mobile.english.data.articles.Section;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.ui.adapter.ArticlesPagerAdapter;
import com.rt.mobile.english.ui.widget.LoadingView;
import com.rt.mobile.english.ui.widget.SlidingTabLayout;
import com.rt.mobile.english.ui.widget.ViewPagerUnbugged;

import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The Articles (or, with "other_news_boolean", the Other news) screen: one tab per section from the
 * API, each tab an ArticlesRecyclerViewFragment. MainActivity adds it with the tag "main", and the
 * tabs' lists use its toolbar. An "open_uri" argument such as rtnews://articles/42 opens article 42.
 */
public class ArticleSectionFragment extends Fragment implements LoadingView.OnRetryListener,
        Callback<Message<List<Section>>> {

    /**
     * Boolean argument choosing listOtherSections over listSections; it is read once, in onAttach.
     */
    public static final String ARGUMENT_OTHER_NEWS = "other_news_boolean";
    /**
     * Parcelable Uri argument; only its last path segment is used, as the article id.
     */
    public static final String ARGUMENT_URI = "open_uri";

    @Inject
    ArticlesService articlesService;
    @Inject
    AnalyticsService analyticsService;
    @Inject
    LocaleManager localeManager;

    /**
     * The views are set in onCreateView and stay null until then, which success and failure check
     * before touching them.
     */
    Toolbar toolbar;
    SlidingTabLayout slidingTabLayout;
    ViewPagerUnbugged pager;
    LoadingView loadingView;

    /**
     * Decides which list of sections is requested and what the pager adapter is given; it stays
     * false when there are no arguments.
     */
    private boolean otherNews = false;

    public ArticleSectionFragment() {
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injection happens here, before onCreate and onCreateView, so the services are set before
        // reloadData can run.
        RTApp.get(activity).inject(this);
        if (getArguments() != null) {
            otherNews = getArguments().getBoolean(ARGUMENT_OTHER_NEWS, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A deep link to an article opens it once, over the section tabs.
        Uri uri = getArguments() != null ? (Uri) getArguments().getParcelable(ARGUMENT_URI) : null;
        // savedInstanceState is null only on first creation, so recreating the fragment, for
        // example after a rotation, does not open the article a second time.
        if (savedInstanceState == null && uri != null && uri.getLastPathSegment() != null) {
            Intent intent = new Intent(getActivity(), ArticleActivity.class);
            intent.putExtra(ArticleActivity.ARGUMENT_ARTICLE_ID, uri.getLastPathSegment());
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article_section, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
        pager = (ViewPagerUnbugged) rootView.findViewById(R.id.pager);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);

        ((MainActivity) getActivity()).setToolbar(toolbar);
        toolbar.setTitle(getActivity().getTitle());
        loadingView.setOnRetryListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // success and failure use the views, so the sections are asked for once they exist.
        reloadData();
    }

    /**
     * Each call starts a new request whose answer arrives in success or failure; a successful
     * answer replaces the pager's adapter.
     */
    public void reloadData() {
        if (otherNews) {
            articlesService.listOtherSections(this);
        } else {
            articlesService.listSections(this);
        }
    }

    @Override
    public void onRetryClicked() {
        // Puts the loading view back into its loading state before the new request, so a second
        // failure can show the error again.
        loadingView.onLoadingStart();
        reloadData();
    }

    @Override
    public void success(Message<List<Section>> listMessage, Response response) {
        // The answer can arrive after the fragment has left its activity or before its views
        // exist; it is then dropped.
        if (getActivity() == null || pager == null) {
            return;
        }
        if (listMessage.getData() == null || listMessage.getData().isEmpty()) {
            loadingView.onError();
            return;
        }
        // The pager adapter is given the whole message and the otherNews flag.
        pager.setAdapter(new ArticlesPagerAdapter(getChildFragmentManager(), listMessage, otherNews));
        // AR reads right to left: the first section is the last page, shown first.
        if (Utils.getInstance().getLocaleVersion() == Utils.EditionEnum.AR) {
            // Example: with 5 sections the pager opens on page index 4, the last one.
            pager.setCurrentItem(listMessage.getData().size() - 1);
        }
        // Linked after the adapter is set, so the tab strip has pages to build its tabs from.
        slidingTabLayout.setViewPager(pager);
        loadingView.onLoaded();
    }

    @Override
    public void failure(RetrofitError error) {
        // The loading view can still be null if the request fails before onCreateView has run.
        Log.e(Utils.getMethodName(), "Load sections error", error);
        if (loadingView != null) {
            loadingView.onError();
        }
    }
}
