/*
 * Supplies one article-list fragment per section held in a Message, taking page titles and
 * fragment arguments from the same section list. In the AR edition the pager position is mirrored,
 * so pages run in reverse list order; otherwise positions map straight to list indices. The list
 * is read on every call, so its size must stay in step with what the pager last saw.
 */
package com.rt.mobile.english.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.articles.Section;
import com.rt.mobile.english.ui.ArticlesRecyclerViewFragment;

import java.util.List;

public class ArticlesPagerAdapter extends FragmentStatePagerAdapter {
    private Message<List<Section>> listSection;
    private boolean otherNews = false;

    public ArticlesPagerAdapter(FragmentManager fm, Message<List<Section>> listSections, boolean otherNews) {
        super(fm);
        listSection = listSections;
        this.otherNews = otherNews;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Mirrored lookup: with 5 sections, position 0 reads index 4 and position 4 reads index 0.
        if (Utils.getInstance().getLocaleVersion() == Utils.EditionEnum.AR)
            return listSection.getData().get(listSection.getData().size()-1-position).getTitle();
        else
            return listSection.getData().get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        if (Utils.getInstance().getLocaleVersion() == Utils.EditionEnum.AR) {
            bundle.putString("section_id", listSection.getData().get(listSection.getData().size() - 1 - position).getId());
            bundle.putString("section_title", listSection.getData().get(listSection.getData().size() - 1 - position).getTitle());
            // Stores the list index, not the pager position, so position 1 of 5 sections gives the
            // fragment 3.
            bundle.putInt("section_position", listSection.getData().size() - 1 - position);
        } else {
            bundle.putString("section_id", listSection.getData().get(position).getId());
            bundle.putString("section_title", listSection.getData().get(position).getTitle());
            bundle.putInt("section_position", position);
        }
        bundle.putBoolean("other_news", otherNews);
        ArticlesRecyclerViewFragment articlesRecyclerViewFragment = new ArticlesRecyclerViewFragment();
        articlesRecyclerViewFragment.setArguments(bundle);
        return articlesRecyclerViewFragment;
    }

    @Override
    public int getCount() {
        return listSection.getData().size();
    }
}
