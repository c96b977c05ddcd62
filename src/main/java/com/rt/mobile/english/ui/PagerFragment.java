/*
 * Hosts a ViewPager whose pages come from a caller-supplied Adapter, with optional sliding tabs
 * titled by a TabsAdapter. Page order is mirrored when right-to-left direction is supported.
 * onAttach reads the newInstance arguments, resolves a Listener and calls it, so the listener's
 * setters run before onViewCreated builds the pager in initPager. initPager reads mAdapter
 * directly, so setAdapter must have been called by then. Page events are forwarded to an optional
 * external listener.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rt.mobile.english.R;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.ui.widget.SlidingTabLayout;
import com.rt.mobile.english.ui.widget.ViewPagerUnbugged;

public class PagerFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * A string constant, specifies if tabs are visible in the layout.
     */
    public static final String TABS_VISIBILITY = "tabs_visibility";
    /**
     * A string constant, specifies the tag of fragment-listener, that implements
     * {@link com.rt.mobile.english.ui.PagerFragment.Listener}
     */
    private static final String LISTENER_FRAGMENT_TAG = "listener_fragment_tag";
    private TabsAdapter mTabsAdapter;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPagerUnbugged mPager;
    private DetailFragmentStatePagerAdapter mPagerAdapter;
    private Listener mListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Adapter mAdapter;
    /**
     * Set after the first onAttach, so the arguments are read and the listener is resolved only
     * once per instance.
     */
    private boolean isInitiate;
    private boolean isTabsVisible;
    private String listenerFragmentTag;

    public PagerFragment() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Create new instance of {@link PagerFragment}
     *
     * @param listenerFragmentTag The tag of fragment-listener. Set <code>null</code> to use parent fragment or activity by default
     */
    public static PagerFragment newInstance(boolean isTabsVisible, @Nullable String listenerFragmentTag) {
        PagerFragment fragment = new PagerFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(TABS_VISIBILITY, isTabsVisible);
        if (listenerFragmentTag != null) {
            bundle.putString(LISTENER_FRAGMENT_TAG, listenerFragmentTag);
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    public void notifyDataSetChanged() {
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
            // In right-to-left mode the last index holds the logical first page. For example, with
            // 5 pages the pager moves to item 4.
            if (Utils.getInstance().isRtlDirectionSupports()) {
                mPager.setCurrentItem(mPagerAdapter.getCount() - 1);
            }
        }
        // Rebinding the tabs makes them reflect the changed page set.
        if (mSlidingTabLayout != null && isTabsVisible) {
            mSlidingTabLayout.setViewPager(mPager);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!isInitiate) {
            if (getArguments() != null) {
                isTabsVisible = getArguments().getBoolean(TABS_VISIBILITY, false);
                listenerFragmentTag = getArguments().getString(LISTENER_FRAGMENT_TAG);
            }
            Log.d(Utils.getMethodName(), "listenerFragmentTag = " + listenerFragmentTag);

            try {
                // The listener is looked up in this order: the tagged fragment, then the parent
                // fragment, then the activity.
                if (listenerFragmentTag != null) {
                    mListener = (Listener) Utils.findFragmentByTag(getActivity().getSupportFragmentManager(), listenerFragmentTag);
                } else if (getParentFragment() != null) {
                    mListener = (Listener) getParentFragment();
                } else {
                    mListener = (Listener) getActivity();
                }
            } catch (ClassCastException e) {
                // Rethrown with a message naming the interface the host must implement.
                throw new ClassCastException("Parent fragment or activity must implement PagerFragment.Listener");
            }

            // Runs before onCreateView and onViewCreated, so any adapters the listener sets here
            // are in place when initPager runs.
            mListener.onAttach(this);
            isInitiate = true;
        }
    }

    public Fragment getFragmentAtPosition(int position) {
        // instantiateItem hands back the page fragment already held for that position, or creates
        // it.
        return mPager != null ? (Fragment) mPager.getAdapter().instantiateItem(mPager, position) : null;
    }

    public ViewPager getPager() {
        return mPager;
    }

    public void setSlidingTabLayout(SlidingTabLayout mSlidingTabLayout) {
        this.mSlidingTabLayout = mSlidingTabLayout;
    }

    public void setAdapter(Adapter adapter) {
        this.mAdapter = adapter;
    }

    public void setTabsAdapter(TabsAdapter tabsAdapter) {
        this.mTabsAdapter = tabsAdapter;
    }

    private void initPager() {
        mPagerAdapter = new DetailFragmentStatePagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        mPager.setPageMargin((int) getResources().getDimension(R.dimen.in_motion_offset));
        // Keeps one page on each side of the current page alive.
        mPager.setOffscreenPageLimit(1);
        if (Utils.getInstance().isRtlDirectionSupports()) {
            // Mirrors the start page. For example, 5 pages with initial position 1 select item 3.
            mPager.setCurrentItem(mAdapter.getPageCount() - 1 - mAdapter.getInitialPosition());
        } else {
            mPager.setCurrentItem(mAdapter.getInitialPosition());
        }

        // Page events reach this fragment through the tab layout when tabs are shown, and directly
        // from the pager otherwise.
        if (isTabsVisible && mSlidingTabLayout != null) {
            mSlidingTabLayout.setViewPager(mPager);
            mSlidingTabLayout.setOnPageChangeListener(this);
        } else {
            mPager.setOnPageChangeListener(this);
        }

        if (listenerFragmentTag != null) {
            // The tag is compared without regard to case. With no tag at all, the layout's own
            // background stays.
            if (listenerFragmentTag.equalsIgnoreCase("in_vision_split_fragment")) {
                setPagerBackground(getResources().getColor(R.color.gray));
            } else {
                setPagerBackground(getResources().getColor(android.R.color.white));
            }
        }
    }

    public void setPagerBackground(int color) {
        mPager.setBackgroundColor(color);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pager, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mListener != null) {
            mListener.onDetach(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPager = (ViewPagerUnbugged) view.findViewById(R.id.pager);

        initPager();
    }

    /**
     * Callbacks interface that parent fragment or activity should implement.
     * These callbacks signal interesting events that allows parent fragment or activity to properly manage the pager fragment.
     */
    public interface Listener {
        public void onAttach(PagerFragment fragment);

        public void onDetach(PagerFragment fragment);
    }

    public interface Adapter {
        int getPageCount();

        Fragment getFragment(int position);

        int getInitialPosition();
    }

    public interface TabsAdapter {
        String getTabTitle(int position);
    }

    /**
     * As an inner class, it reads the fragment's current mAdapter and mTabsAdapter on every call,
     * so adapters set later are picked up.
     */
    public class DetailFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        public DetailFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // With no adapter the pager shows zero pages, so getItem is not asked for a page.
            return mAdapter == null ? 0 : mAdapter.getPageCount();
        }

        @Override
        public Fragment getItem(int position) {
            if (mAdapter == null) {
                throw new IllegalStateException("Adapter not set");
            }
            // In right-to-left mode, position p maps to logical page count-1-p. For example, with
            // 5 pages position 0 shows page 4.
            return Utils.getInstance().isRtlDirectionSupports() && mAdapter.getPageCount() != 0 ?
                    mAdapter.getFragment(getCount() - 1 - position) :
                    mAdapter.getFragment(position);
        }

        @Override
        public String getPageTitle(int position) {
            // Returns null titles when no TabsAdapter is set, and mirrors the positions like
            // getItem when right-to-left is supported.
            return mTabsAdapter != null
                    ? Utils.getInstance().isRtlDirectionSupports()
                    ? mTabsAdapter.getTabTitle(getCount() - 1 - position)
                    : mTabsAdapter.getTabTitle(position)
                    : null;
        }
    }
}
