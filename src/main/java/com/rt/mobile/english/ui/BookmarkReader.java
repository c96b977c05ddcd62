/*
 * Fragment that shows one bookmarked article in a WebView and lets the user delete the bookmark.
 * Its arguments carry the article as a JSON string plus its pager position; onCreateView decodes
 * them, and onActivityCreated wires up the WebView and pull-to-refresh before the first loadNew.
 * HtmlLoader reads the saved HTML from the bookmarks table off the UI thread, then renders it or
 * falls back to loading a URL. The WebView client and the loader share the html and linkedUrl
 * fields: a tapped internal link switches later loads from the database copy to that link.
 * Deleting removes the row and reports the position to the host's Listener.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.articles.Article;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.ApiAvailabilityService;
import com.rt.mobile.english.service.LocaleManager;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public final class BookmarkReader extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ArticleReader";
    /**
     * Written by HtmlLoader.doInBackground on a worker thread and read in onPostExecute on the UI
     * thread.
     */
    private String html = "";
    private WebView browser;

    /**
     * These fields are filled by the RTApp injection in onAttach, which runs before onCreateView
     * uses gson.
     */
    @Inject Gson gson;
    @Inject AnalyticsService analyticsService;
    @Inject LocaleManager localeManager;
    @Inject ApiAvailabilityService apiAvailabilityService;
    private Article article;
    // Listener in host Activity.
    private Listener listener;
    // Position of this Reader in the host's pager.
    private int positionInPager;
    private Menu mMenu;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private static final String ARICLE_EXTRA = "extra_arice";
    private static final String POSITION = "position";
    /**
     * Empty means show the stored bookmark. Once an internal link is followed, this holds that
     * link, so the loader skips the database and refreshes reload the link.
     */
    private String linkedUrl = "";

    /**
     * Factory pattern.
     *
     * @param position Position of the fragment in pager.
     * @return A complete instance of this fragment, ready to use.
     */
    public static BookmarkReader newInstance(final String itemInString, final int position) {
        // The article travels as a JSON string and is turned back into an Article with Gson in
        // onCreateView.
        BookmarkReader f = new BookmarkReader();

        Bundle args = new Bundle();
        args.putString(ARICLE_EXTRA, itemInString);
        args.putInt(POSITION, position);
        f.setArguments(args);

        return f;
    }

    // Handler for events.
    public interface Listener {
        void onBookmarkDeleted(int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injection has to happen here, before onCreateView parses the article with gson.
        RTApp.get(activity).inject(this);

        try {
            // The host activity must implement Listener, because the delete action reports to it;
            // otherwise attaching fails with a ClassCastException.
            listener = (Listener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Parent fragment or activity must implement PagerFragment.Listener");
        }


    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The database singleton is created lazily so that both the loader and the delete action
        // can open it.
        if (DatabaseManager.getInstance() == null) {
            DatabaseManager.initializeInstance(new DatabaseManager.DBHelper(getActivity()));
        }

        // With no arguments, article stays null and the position is 0; loadNew then starts nothing
        // and the page stays empty.
        String newsItemString = getArguments() != null ? getArguments().getString(ARICLE_EXTRA) : null;
        this.positionInPager = getArguments() != null ? getArguments().getInt(POSITION) : 0;

        if (newsItemString != null) {
            this.article = gson.fromJson(newsItemString, Article.class);
        }

        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.fragment_bookmark_reader, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only on phones does the fragment set up the host's support action bar with a title and
        // an up button; tablets keep the host's setup.
        if (!Utils.getInstance().isTablet()) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            setHasOptionsMenu(true);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
        }

        setHasOptionsMenu(true);

        // getView is available here because onCreateView returned the inflated layout.
        browser = (WebView)getView().findViewById(R.id.webview);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.setWebViewClient(new InnerClient());

        // Using SwipeRefreshLayout
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        loadNew();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
    }

    public class HtmlLoader extends AsyncTask<String, Void, Void> {
        String _url;
        String TAG = "AsyncTask";

        @Override
        protected Void doInBackground(String... url) {
            // The URL is kept so onPostExecute can load it when no HTML is available.
            _url = url.length > 0 ? url[0] : null;
            Log.d(TAG, "HtmlLoader doInBackground");

            // While linkedUrl is set, html is cleared, which forces onPostExecute to load _url
            // directly.
            html = linkedUrl.equals("") ? loadFromDB() : "";

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d(TAG, "HtmlLoader PostExecute");

            // Non-empty HTML is rendered against the app's base URL so relative links resolve
            // there. If no bookmark row matches, loadFromDB returns the field's earlier value,
            // which starts empty, so a first load with no row falls back to the URL.
            if ((html != null) && (!html.equalsIgnoreCase(""))) {
                browser.loadDataWithBaseURL(Utils.getInstance().getAppUrl(), html, "text/html", "utf-8", null);
            } else {
                browser.loadUrl(_url);
                Log.d(TAG, "Loading article using url");
            }
            // The refresh spinner is stopped in both branches, including when the load came from a
            // swipe.
            mSwipeRefreshLayout.setRefreshing(false);
        }

        private String loadFromDB() {
            Log.d(TAG, "HtmlLoader loadFromDB");
            // Rows are matched by article id with all columns selected (null projection), and only
            // the first matching row is read.
            String selection = "article_id = ?";
            String[] selectionArgs = {
                    article.getId()
            };

            String[] projection = null;
            SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
            Cursor c = database.query("bookmarks", projection, selection, selectionArgs, null, null, null);

            if (c == null) {
                Log.d(TAG, "c = null");
            } else {
                if (c.moveToFirst()) {
                    html = c.getString(c.getColumnIndex("html"));
                    Log.d(TAG, "DB Article ID = " + c.getString(c.getColumnIndex("article_id")));
                }
                c.close();
            }
            // Every openDatabase here and in the delete path is paired with closeDatabase.
            DatabaseManager.getInstance().closeDatabase();
            return html;
        }
    }

    private void loadNew() {
        if (article != null) {
            // For example, section "world" and id "123" give the app URL followed by
            // "/news/world/123/html/".
            String url = Utils.getInstance().getAppUrl() + "/news/" + article.getSection() + "/" + article.getId() + "/html/";
            // A followed internal link overrides the built URL, so a refresh reloads that link
            // instead of the article.
            if (!linkedUrl.equals("")) {
                url = linkedUrl;
            }
            Log.d(TAG, "Loading article " + url);
            HtmlLoader htmlLoader = new HtmlLoader();
            htmlLoader.execute(url);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared first so this fragment shows only its delete action, which reuses
        // the bookmark item id.
        menu.clear();
        menu.add(Menu.FIRST, R.id.bookmark, 0, "bookmark")
                .setIcon(R.drawable.ic_delete_white_24dp)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        mMenu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        int id = item.getItemId();

        // Deletion removes every bookmarks row with this article id. When the fragment is still
        // attached, it also sends an analytics event (with the section title appended to the
        // action) and shows a toast. The listener is told the pager position in every case so the
        // host can drop this page.
        if (id == R.id.bookmark) {
            SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
            database.delete("bookmarks", "article_id = ?", new String[]{article.getId()});
            DatabaseManager.getInstance().closeDatabase();
            if (getActivity() != null) {
                Utils.getInstance().sendEvent(getActivity(),
                        getString(R.string.analytics_bookmarks),
                            getString(R.string.analytics_remove_bookmark) + article.getSectionTitle(),
                            article.getTitle());
                Toast.makeText(getActivity(), R.string.bookmark_removed, Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
                    getActivity().isDestroyed();
                } else {
                    getActivity().onDetachedFromWindow();
                }

            }
            listener.onBookmarkDeleted(positionInPager);
            res = true;
        } else {
            res = super.onOptionsItemSelected(item);
        }

        return res;
    }

    public Menu getMenu() {
        return mMenu;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
        if (getActivity() != null) {
            // The host's menu is rebuilt so this fragment's delete item does not stay in the
            // action bar.
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");
    }

    /**
     * Decides where tapped links go. A last path segment of "video" plays the article's video,
     * "html" loads the link in place through HtmlLoader, and anything else opens an external
     * activity. It always returns true, so the WebView itself never follows the link.
     */
    private final class InnerClient extends WebViewClient {
        private final String TAG = getClass().getSimpleName();

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Uri uri = Uri.parse(url);
                Log.d(TAG, "url: " + url);

                String url_host = uri.getHost();
                String url_lastseg = uri.getLastPathSegment();
                Log.d(TAG, "Last segment: " + url_lastseg);

                // A URL without a host is rebuilt on the app's base URL after dropping its first
                // eight characters. url_lastseg still comes from the URL as it was before this
                // rewrite.
                if ((url_host == null) || (url_host.equals(""))) {
                    url = Utils.getInstance().getAppUrl() + url.substring(8);
                    Log.d(TAG, "new url: " + url);
                    uri = Uri.parse(url);
                }

                // A URL with no path segment leaves url_lastseg null; the resulting exception is
                // caught below, and the tap is only logged.
                if (url_lastseg.equals("video")) {
                    loadVideo();
                } else if (url_lastseg.equalsIgnoreCase("html")) {
                    Log.d(TAG, "Processing url in internal browser. Unselecting selected views");
                    // linkedUrl is set before starting the loader so that doInBackground skips the
                    // database copy.
                    linkedUrl = url;
                    HtmlLoader htmlLoader = new HtmlLoader();
                    htmlLoader.execute(url);
                } else {
                    Log.d(TAG, "Processing url in extermal browser...");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {

            // Resource loads for twitter.com are opened in an external activity only when the
            // WebView's last hit was an anchor, which treats them as a user tap, and the in-page
            // load is then stopped. Other embedded loads are left alone.
            if (url.contains("twitter.com")) {
                Log.d("RESLOAD", "onLoadResource: " + Uri.parse(url).toString());
                if (view.getHitTestResult() != null) {
                    Log.d("RESLOAD", "View.getHitTestResult().getType() = " + view.getHitTestResult().getType());
                }
                if (view.getHitTestResult() != null && view.getHitTestResult().getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    try {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                }catch (ActivityNotFoundException ex){
                        Log.e(Utils.getMethodName(), "There is no installed program to opel requested url. " + ex);
                    }
                    view.stopLoading();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Make the fade in duration a bit more so we can notice it
            final Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            // Each finished page fades in from transparent to opaque over 400 ms.
            fadeIn.setDuration(400);
            view.setAnimation(fadeIn);
            view.startAnimation(fadeIn);

            try {
                // getActivity returns null once the fragment is detached; the exception is logged
                // and ignored.
                getActivity().setProgressBarIndeterminateVisibility(false);
            } catch(NullPointerException exception) {
                Log.w(TAG, "Error catched: " + exception);
            }
        }

    }

    /**
     * The video's getUrl value is itself a JSON object whose "url" key is parsed out and opened as
     * video/mp4 with a view intent. If parsing fails, videoUrl stays null.
     */
    private void loadVideo() {
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_VIEW);

        JSONObject js = new JSONObject();
        String videoUrl = null;

        Log.d(TAG, "BEFORE JSON video newsItem.getVideo().toString()     |" + article.getVideo() + "|");

        try {
            js.put("video", article.getVideo());
            JSONObject jo = new JSONObject(article.getVideo().getUrl());
            Log.d(TAG, "AFTER JSON video, url = " + jo.getString("url"));
            videoUrl = jo.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");

        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reuses loadNew, so it reloads the followed link if there is one and
        // the bookmark otherwise.
        loadNew();
    }
}
