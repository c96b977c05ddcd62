/*
 * Pages through bookmarked articles passed in as JSON strings in the intent. The activity adds a
 * PagerFragment, which calls back onAttach; the activity then serves as that pager's adapter,
 * handing out one BookmarkReader per string and reporting the page count and starting page. When a
 * bookmark is deleted, its string is removed from the list and the activity closes.
 */
package com.rt.mobile.english.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rt.mobile.english.R;
import com.rt.mobile.english.Utils;

import java.util.ArrayList;

public class BookmarkActivity extends AppCompatActivity implements PagerFragment.Adapter, PagerFragment.Listener, BookmarkReader.Listener {

    public static final String ARGUMENT_ARTICLES_STRING = "articles_string";
    public static final String ARGUMENT_INITIAL_POSITION = "initial_position";
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    private ArrayList<String> articlesString = new ArrayList<>();
    private int initialPosition;
    private PagerFragment pagerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The extra can be missing, which leaves the list null; getPageCount then reports zero
        // pages.
        articlesString = getIntent().getStringArrayListExtra(ARGUMENT_ARTICLES_STRING);
        initialPosition = getIntent().getIntExtra(ARGUMENT_INITIAL_POSITION, 0);
        // Only added on first creation, because after recreation the fragment manager restores the
        // pager itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, PagerFragment.newInstance(false, null)).commit();
        }
    }

    @Override
    public Fragment getFragment(int position) {
        // Each page gets its own JSON string and its index, which it passes back in
        // onBookmarkDeleted.
        return BookmarkReader.newInstance(articlesString.get(position), position);
    }

    @Override
    public int getInitialPosition() {
        return initialPosition;
    }

    @Override
    public int getPageCount() {
        return articlesString != null ? articlesString.size() : 0;
    }

    @Override
    public void onAttach(PagerFragment pagerFragment) {
        Log.d(Utils.getMethodName(), "onAttach");
        this.pagerFragment = pagerFragment;
        pagerFragment.setAdapter(this);
    }

    @Override
    public void onDetach(PagerFragment pagerFragment) {

    }

    @Override
    public void onBookmarkDeleted(int position) {
        // Removes by index, so later pages shift down one place. Either way, the activity then
        // finishes.
        articlesString.remove(position);
        if (articlesString.size() == 0) {
            finish();
        } else {
            finish();
        }
    }
}
