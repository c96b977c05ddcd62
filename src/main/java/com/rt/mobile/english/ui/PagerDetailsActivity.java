/*
 * Shows a swipeable list of episodes, one page per string in the launching intent's content list.
 * A PagerFragment does the paging, and this activity serves as its adapter. When the pager
 * attaches, it calls onAttach, which passes this activity to it. The pager then asks the activity
 * for the page count, the starting position and a fragment for each position.
 */
package com.rt.mobile.english.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;

import com.rt.mobile.english.R;

import java.util.ArrayList;

public class PagerDetailsActivity extends ActionBarActivity implements PagerFragment.Listener, PagerFragment.Adapter {
  public static final String POSITION = "position";
  public static final String ACTIONBAR_TITLE = "actionbar_title";
  public static final String FRAGMENT_ID = "fragment_id";
  public static final String CONTENT_ARRAY = "content_array";
  private ArrayList<String> contentArray;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pager);
    Intent intent = getIntent();
    intent.getIntExtra(FRAGMENT_ID, 1);

    contentArray = intent.getStringArrayListExtra(CONTENT_ARRAY);
    String title = intent.getStringExtra(ACTIONBAR_TITLE);
    setTitle(title);

    FragmentManager fm = getSupportFragmentManager();

    // Only add the pager on first creation, because after recreation the fragment manager restores
    // the existing one and adding again would stack a second pager in the container.
    if (savedInstanceState == null) {
      Fragment pagerFragment = PagerFragment.newInstance(false, null);
      fm.beginTransaction().add(R.id.container, pagerFragment).commit();
    }
  }

  @Override
  public Fragment getFragment(int position) {
    // The string at this position becomes the episode id, and every page uses the same show id.
    return ShowEpisodeFragment.newInstance("72",contentArray.get(position));
  }

  @Override
  public int getInitialPosition() {
    // If the intent carries no position, paging starts at the first entry.
    return getIntent().getIntExtra(POSITION,0);
  }

  @Override
  public int getPageCount() {
    return contentArray.size();
  }

  @Override
  public void onAttach(PagerFragment fragment) {
    fragment.setAdapter(this);
  }

  @Override
  public void onDetach(PagerFragment fragment) {
  }
}
