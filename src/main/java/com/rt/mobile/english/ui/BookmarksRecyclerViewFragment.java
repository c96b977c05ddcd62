/*
 * Shows the bookmarks from the bookmarks table as a list of titled pictures. On each onResume and
 * each pull-to-refresh, it reads the article JSON column, newest first, into articlesString. The
 * inner adapter parses that list row by row with Gson, and hands it whole to BookmarkActivity on a
 * tap. Every read goes through the shared DatabaseManager, with one open and close pair per read.
 * The read is synchronous, so the loading view is marked loaded at once.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.data.articles.Article;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.LocaleManager;
import com.rt.mobile.english.ui.widget.LoadingView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The bookmarked articles, newest first. A tap opens them in BookmarkActivity at that position.
 */
public class BookmarksRecyclerViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    @Inject
    Gson gson;
    @Inject
    Picasso picasso;
    @Inject
    AnalyticsService analyticsService;
    @Inject
    LocaleManager localeManager;

    /**
     * Raw JSON of each bookmark in display order. It is cleared and refilled in place, so the
     * adapter, which reads it directly, always sees the current list.
     */
    private final ArrayList<String> articlesString = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injected before onCreateView, so gson, picasso and the analytics service are ready for
        // the views and the adapter.
        RTApp.get(activity).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        ((MainActivity) getActivity()).setToolbar(toolbar);
        toolbar.setTitle(getActivity().getTitle());
        ((LoadingView) rootView.findViewById(R.id.loading_view)).onLoaded();
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpacingItemDecorationList(getActivity()));
        recyclerView.setAdapter(new BookmarksAdapter());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sent once per created activity, not on every return to the list.
        analyticsService.sendAnalytics(getString(R.string.analytics_bookmarks));
    }

    /**
     * Read again on every return, so a bookmark deleted in the reader is gone from the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The manager may not exist yet, or may have been cleared with setNulInstance, so it is
        // created on demand.
        if (DatabaseManager.getInstance() == null) {
            DatabaseManager.initializeInstance(new DatabaseManager.DBHelper(getActivity()));
        }
        articlesString.clear();
        // Paired with the closeDatabase below, keeping the shared open counter balanced.
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Reads only the article column; ordering by the autoincrement _id puts the newest
        // bookmark first.
        Cursor c = database.query("bookmarks", new String[]{"article"}, null, null, null, null, "_id DESC");
        while (c.moveToNext()) {
            articlesString.add(c.getString(0));
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        // The list was refilled in place, so notifying the existing adapter is enough.
        recyclerView.getAdapter().notifyDataSetChanged();
        // Stops the spinner whether the refresh came from a swipe or from onResume.
        swipeRefreshLayout.setRefreshing(false);
    }

    class BookmarksAdapter extends RecyclerView.Adapter<BookmarksAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            ImageView imageView;

            ViewHolder(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.title);
                imageView = (ImageView) view.findViewById(R.id.image);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_gallery, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Parsed on every bind, since the list holds only strings.
            Article article = gson.fromJson(articlesString.get(position), Article.class);
            holder.textView.setText(article.getTitle());
            // An article without an image shows the placeholder.
            if (!TextUtils.isEmpty(article.getImage())) {
                picasso.load(article.getImage()).placeholder(R.drawable.placeholder).into(holder.imageView);
            } else {
                holder.imageView.setImageResource(R.drawable.placeholder);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BookmarkActivity.class);
                    // The whole list and the tapped position are passed on, so the reader can page
                    // through every bookmark starting from this one.
                    intent.putStringArrayListExtra(BookmarkActivity.ARGUMENT_ARTICLES_STRING, articlesString);
                    intent.putExtra(BookmarkActivity.ARGUMENT_INITIAL_POSITION, position);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return articlesString.size();
        }
    }
}
