/*
 * Builds one fragment per media entry, choosing a video list or a gallery list by the entry's
 * type, and passes its URL under "url_string". Every lookup, for items and for titles, reads the
 * list back to front, so position 0 shows the last entry.
 */
package com.rt.mobile.english.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.media.Media;
import com.rt.mobile.english.ui.MediaGalleriesRecyclerViewFragment;
import com.rt.mobile.english.ui.MediaVideoRecyclerViewFragment;

import java.util.List;

public class MediaPagerAdapter extends FragmentStatePagerAdapter {
    private Message<List<Media>> listMessage;

    public MediaPagerAdapter(FragmentManager fm, Message<List<Media>> listMessage) {
        super(fm);
        this.listMessage = listMessage;
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Index size - (position + 1) reverses the order: with 3 entries, position 0 reads index 2
        // and position 2 reads index 0. Only the exact type "video" selects the video fragment;
        // any other type goes to the gallery branch.
        if (listMessage.getData().get(listMessage.getData().size() - (position+1)).getType().equals("video")) {
            Bundle bundle = new Bundle();
            bundle.putString("url_string", listMessage.getData().get(listMessage.getData().size() - (position+1)).getUrl());
            MediaVideoRecyclerViewFragment mediaVideoRecyclerViewFragment = new MediaVideoRecyclerViewFragment();
            fragment = mediaVideoRecyclerViewFragment;
            mediaVideoRecyclerViewFragment.setArguments(bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url_string", listMessage.getData().get(listMessage.getData().size() - (position+1)).getUrl());
            MediaGalleriesRecyclerViewFragment mediaGalleriesRecyclerViewFragment = new MediaGalleriesRecyclerViewFragment();
            fragment = mediaGalleriesRecyclerViewFragment;
            mediaGalleriesRecyclerViewFragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same reversed index as getItem, so each title matches its page.
        return listMessage.getData().get(listMessage.getData().size() - (position+1)).getTitle();
    }

    @Override
    public int getCount() {
        return listMessage.getData().size();
    }
}
