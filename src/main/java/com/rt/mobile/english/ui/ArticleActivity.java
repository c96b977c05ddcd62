/*
 * Shows articles in a swipeable pager hosted by PagerFragment, acting as that pager's adapter and
 * page listener and as the Retrofit callback for a single-article request. Pages come from JSON
 * strings: either a list passed in the intent, or, when only an id is given, one article fetched
 * from ArticlesService and serialized into a one-item list. onAttach must store the PagerFragment
 * before a page change or a fetched result reaches it. A floating button toggles three secondary
 * buttons, which also collapse whenever the page changes.
 */
package com.rt.mobile.english.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.AppEventCounter;
import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.articles.Article;
import com.rt.mobile.english.data.articles.ArticlesService;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.ui.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ArticleActivity extends ActionBarActivity implements PagerFragment.Listener,
        SwipeRefreshLayout.OnRefreshListener, LoadingView.OnRetryListener, ViewPager.OnPageChangeListener,
        retrofit.Callback<Message<Article>>, View.OnClickListener, PagerFragment.Adapter {

    /**
     * Intent extra keys read in onCreate, loadData and getFragment; ARGUMENT_OPEDGE is compared
     * with the exact string "true".
     */
    public static final String ARGUMENT_ARTICLE_ID = "article_id";
    public static final String ARGUMENT_INITIAL_POSITION = "initial_position";
    public static final String ARGUMENT_SECTION_TITLE = "section_title";
    public static final String ARGUMENT_ARTICLES_STRING = "articles_string";
    public static final String ARGUMENT_OPEDGE = "opedge";
    @Inject
    AppEventCounter appEventCounter;
    @Inject
    ArticlesService articlesService;
    @Inject Gson gson;//serializes a loaded article into the pager's JSON strings
    @Inject LocaleManager localeManager;
    @Inject AnalyticsService analyticsService;

    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.toolbar_and_tabs)
    View toolbar_and_tabs;
    @InjectView(R.id.article_loading_view) LoadingView loadingView;
    @InjectView(R.id.fab) FloatingActionButton fab;
    @InjectView(R.id.fab1) public FloatingActionButton fabShare;
    @InjectView(R.id.fab2) public FloatingActionButton fabBookmarks;
    @InjectView(R.id.fab3) public FloatingActionButton fabChangeSize;

    /**
     * Loaded once in onCreate and played only from Lollipop on; older versions swap the button
     * icon instead.
     */
    private Animation rotate_forward, rotate_backward;

    /**
     * Tracks whether the secondary buttons are shown; animateFAB flips it and onPageSelected
     * resets it to false.
     */
    private Boolean isFabOpen = false;

    String articleId;
    private int initialPosition;
    /**
     * One JSON string per page; getPageCount and getFragment read it, and it becomes null when the
     * intent lacks the list.
     */
    private ArrayList<String> articlesString = new ArrayList<String>();
    PagerFragment pagerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RTApp.get(this).inject(this);

        setContentView(R.layout.activity_article);
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingView.setOnRetryListener(this);
        getSupportActionBar().setTitle(getIntent().getStringExtra(ARGUMENT_SECTION_TITLE));

        articlesString = getIntent().getStringArrayListExtra(ARGUMENT_ARTICLES_STRING);//article JSON strings passed in the intent
        initialPosition = getIntent().getIntExtra(ARGUMENT_INITIAL_POSITION, 0);

        // Only a fresh start adds the pager; after recreation the fragment manager restores the
        // existing one, so adding again would stack a second pager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, PagerFragment.newInstance(false, null)).commit();
        }
        appEventCounter.articleOpened();
//check if we have article's ID, instead of articles strings
        if(!getIntent().hasExtra(ARGUMENT_ARTICLES_STRING)) {
            // With no strings in the intent the pager starts empty and the loading view stays
            // until success or failure; without an id, loadData sends nothing.
            articleId = getIntent().getStringExtra(ARGUMENT_ARTICLE_ID);
            loadingView.setVisibility(LoadingView.VISIBLE);
            loadData();
        }

        rotate_forward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);
        fab.setOnClickListener(this);
        fabShare.setOnClickListener(this);
        fabBookmarks.setOnClickListener(this);
    }

    /**
     * Only the main button has a case; clicks on the share and bookmarks buttons end in the
     * default branch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.fab:
                animateFAB();
                break;
            default:break;
        }
    }

    /**
     * Closing hides the secondary buttons, restores the add icon or plays the backward rotation,
     * and makes them unclickable so hidden buttons take no taps; opening does the reverse with the
     * clear icon or forward rotation.
     */
    public void animateFAB(){

        if(isFabOpen){

            fabShare.hide();
            fabBookmarks.hide();
            fabChangeSize.hide();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_white_24dp));
            } else {
                fab.startAnimation(rotate_backward);
            }
            fabShare.setClickable(false);
            fabBookmarks.setClickable(false);
            fabChangeSize.setClickable(false);
            isFabOpen = false;

        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_clear_white_24dp));
            } else {
                fab.startAnimation(rotate_forward);
            }
            fabShare.show();
            fabBookmarks.show();
            fabChangeSize.show();

            fabShare.setClickable(true);
            fabBookmarks.setClickable(true);
            fabChangeSize.setClickable(true);
            isFabOpen = true;
        }
    }

    /**
     * Returns the parent of the window's content view, one level above the layout set in onCreate.
     */
    public View getContainerActivity() {
        return (View) findViewById(android.R.id.content).getParent();
    }

    /**
     * Height of the parent_container view in pixels; it reads 0 before the first layout pass.
     */
    protected int getScreenHeight() {
        return findViewById(R.id.parent_container).getHeight();
    }

    public Toolbar getToolBar() {
        return toolbar;
    }

    public View getToolBarAndTabs () { return toolbar_and_tabs; }

    /**
     * Picks the request by the opedge extra: getPost when it equals "true", getArticle otherwise.
     * Both answer into success or failure here; a null articleId sends nothing, so a retry does
     * nothing either.
     */
    private void loadData() {
        if(articleId != null) {
            if(getIntent().getStringExtra(ARGUMENT_OPEDGE) != null && getIntent().getStringExtra(ARGUMENT_OPEDGE).equals("true")) {
                articlesService.getPost(articleId, this);
            } else {
                articlesService.getArticle(articleId, this);
            }
        }
    }

    @Override
    public void onRefresh(){
    }

    /**
     * Repeats the same request after a failure shown by the loading view.
     */
    @Override
    public void onRetryClicked() {
        loadData();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Passes the selected page to every ArticleFragment child. When Utils reports RTL direction
     * support the pager runs backwards, so the index is mirrored: with 5 pages, selecting 0
     * reports 4.
     */
    @Override
    public void onPageSelected(int i) {
        List<Fragment> fragmentList = pagerFragment.getChildFragmentManager().getFragments();
        ArticleFragment articleFragment;
        for (Fragment fragment:fragmentList){
            if(fragment instanceof ArticleFragment) {
                articleFragment = (ArticleFragment ) fragment;
                if(Utils.getInstance().isRtlDirectionSupports()){
                    articleFragment.onPagerPositionChanged(articlesString.size()-1-i);
                } else {
                    articleFragment.onPagerPositionChanged(i);
                }
            }
        }

        // Collapses an open button menu on page change, the same steps as animateFAB's closing
        // branch.
        if(isFabOpen){

            fabShare.hide();
            fabBookmarks.hide();
            fabChangeSize.hide();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_white_24dp));
            } else {
                fab.startAnimation(rotate_backward);
            }
            fabShare.setClickable(false);
            fabBookmarks.setClickable(false);
            fabChangeSize.setClickable(false);
            isFabOpen = false;
        }
    }

    @Override public void onPageScrollStateChanged(int i) { }

    /**
     * Replaces the page list with a one-element list holding the fetched article as JSON, so
     * getPageCount becomes 1; the article's section title, when present, overrides the intent's
     * title.
     */
    @Override
    public void success(Message<Article> message, Response response) {
        // A response without data shows the error view here and never reaches the pager.
        if(message.getData() == null) {
            Log.e(Utils.getMethodName(), "Data of message is empty. Request url = " + response.getUrl());
            loadingView.onError();
            return;
        }
        loadingView.onLoaded();
        ArrayList<String> articlesStrings = new ArrayList<>();
        articlesStrings.add(gson.toJson(message.getData()));
        if(message.getData() != null && message.getData().getSectionTitle() != null) {
            getSupportActionBar().setTitle(message.getData().getSectionTitle());
        }
        this.articlesString = articlesStrings;
        // Needs pagerFragment already set by onAttach; this makes the pager rebuild its pages from
        // the new list.
        pagerFragment.notifyDataSetChanged();
    }

    /**
     * Logs the error and switches the loading view to its error state, whose retry calls
     * onRetryClicked.
     */
    @Override
    public void failure(RetrofitError error) {
        Log.e(Utils.getMethodName(), "load article error", error);
        loadingView.onError();
    }

    /**
     * Builds the page at position from its JSON string, passing the position and whether the
     * opedge extra is "true"; returns null while there is no list.
     */
    @Override
    public Fragment getFragment(int position) {
        if (articlesString == null) return null;
        if(getIntent().getStringExtra(ARGUMENT_OPEDGE) != null && getIntent().getStringExtra(ARGUMENT_OPEDGE).equals("true")) {
            return ArticleFragment.newInstance(articlesString.get(position), position, true);
        } else {
            return ArticleFragment.newInstance(articlesString.get(position), position, false);
        }
    }

    @Override
    public int getInitialPosition() {
        return initialPosition;
    }

    /**
     * Zero pages when the list is null keeps the pager empty instead of failing.
     */
    @Override
    public int getPageCount() {
        return articlesString == null ? 0 : articlesString.size();
    }

    /**
     * Registers this activity as the pager's adapter and page listener, and keeps the reference
     * that onPageSelected and success need.
     */
    @Override
    public void onAttach(PagerFragment pagerFragment) {
        this.pagerFragment = pagerFragment;
        pagerFragment.setAdapter(this);
        pagerFragment.setOnPageChangeListener(this);
    }

    @Override
    public void onDetach(PagerFragment pagerFragment) {
    }
}
