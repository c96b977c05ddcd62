/*
 * Creates one episode fragment per string in the given list and hands the string over under
 * "episodes_string". As a FragmentPagerAdapter it keeps created fragments in the manager instead
 * of rebuilding them from saved state.
 */
package com.rt.mobile.english.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rt.mobile.english.ui.VideoEpisodeFragment;

import java.util.ArrayList;

public class VideoPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<String> videoStrings = new ArrayList<>();

    public VideoPagerAdapter(FragmentManager fm, ArrayList<String> videoStrings) {
        super(fm);
        // The caller's list replaces the empty default, so the page count follows that list.
        this.videoStrings = videoStrings;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("episodes_string", videoStrings.get(position));
        VideoEpisodeFragment videoEpisodeFragment = new VideoEpisodeFragment();
        videoEpisodeFragment.setArguments(bundle);
        return videoEpisodeFragment;
    }

    @Override
    public int getCount() {
        return videoStrings.size();
    }
}
