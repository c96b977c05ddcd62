/*
 * Shows live channels as swipeable pages with tabs and forwards Chromecast connection changes to
 * the page in view. onAttach injects the services, onCreateView inflates and binds the layout and
 * wires ChromeCast and the retry listener, and onViewCreated requests the channel list.
 * onActivityCreated adds a PagerFragment child. When onAttach(PagerFragment) is called, this
 * fragment becomes that pager's page and tab adapter. The Retrofit callbacks store the channels,
 * refresh the pager and toggle the tabs. The channel list and the selected page are shared by the
 * pager callbacks and the Chromecast listener.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.channels.Channel;
import com.rt.mobile.english.data.channels.ChannelsService;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.ui.widget.ChromeCast;
import com.rt.mobile.english.ui.widget.LoadingView;
import com.rt.mobile.english.ui.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChannelsFragment extends Fragment implements PagerFragment.Listener, PagerFragment.Adapter, PagerFragment.TabsAdapter, LoadingView.OnRetryListener, Callback<Message<List<Channel>>>, ChromeCast.Listener {

    /**
     * Set only in onAttach(PagerFragment) and null before that, which is why success checks it
     * before notifying.
     */
    private PagerFragment pagerFragment;
    @InjectView(R.id.loading_view) LoadingView loadingView;
    @InjectView(R.id.sliding_tabs) SlidingTabLayout slidingTabLayout;
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.toolbar_and_tabs) View toolbar_and_tabs;
    /**
     * Starts empty, so getPageCount returns 0 before any data arrives. success replaces it with
     * the response data, which may be null, and the null checks below cover that case.
     */
    private List<Channel> channels = new ArrayList<>();
    /**
     * Set when a page is selected. While it is still null, Chromecast events go to the page at
     * position 0.
     */
    private ChannelFragment selectChanelFragment;

    @Inject ChromeCast chromeCast;
    @Inject ChannelsService channelsService;
    @Inject Gson gson;
    @Inject AnalyticsService analyticsService;

    public View getToolBarAndTabs() {
        return toolbar_and_tabs;
    }

    public Toolbar getToolBar() {
        return toolbar;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injection happens here, before onCreateView, because chromeCast is used there.
        RTApp.get(activity).inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        chromeCast.onStop();
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_live, container, false);
        // Views must be bound before the toolbar and loadingView are used below.
        ButterKnife.inject(this, v);

        ((MainActivity)getActivity()).setToolbar(toolbar);
        toolbar.setTitle(getActivity().getTitle());

        // Passes this fragment as the ChromeCast.Listener, so connection changes reach
        // onChromecastConnected and onChromecastDisconnect.
        chromeCast.Initialize(getActivity(), toolbar, this);
        loadingView.setOnRetryListener(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts a new request each time the view is created. The result arrives through success
        // or failure.
        reloadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Adds the pager only when the container is empty, so a restored child is kept instead of
        // a second pager being stacked on it.
        if (getChildFragmentManager().findFragmentById(R.id.container) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container, PagerFragment.newInstance(true, null))
                    .commit();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clear the keep-screen-on flag
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // In landscape, leave fullscreen mode
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            // SYSTEM_UI_FLAG_VISIBLE exists from API 14, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }

    }

    private void reloadData() {
        channelsService.listChannels(this);
    }

    public void onLiveItemsLoaded() {
        // Tabs appear only for more than one page. For example, 1 channel sets the tabs to GONE
        // and 2 channels make them visible.
        if (getPageCount() > 1) {
            setTabsVisibility();
        } else {
            setTabsInvisible();
        }
    }

    private void setTabsVisibility() {
        slidingTabLayout.setVisibility(View.VISIBLE);
    }

    private void setTabsInvisible() {
        slidingTabLayout.setVisibility(View.GONE);
    }

    @Override
    public Fragment getFragment(int position) {
        // Each page is built fresh from its channel serialized to JSON by Gson. position must lie
        // between 0 and the list size minus 1.
        return channels == null ? null : ChannelFragment.newInstance(gson.toJson(channels.get(position)));
    }

    @Override
    public int getInitialPosition() {
        // Besides choosing the first channel, this turns the pager background black.
        pagerFragment.setPagerBackground(Color.BLACK);
        return 0;
    }

    @Override
    public int getPageCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public void onAttach(PagerFragment pagerFragment) {
        // The tab layout passed here must already be bound, which onCreateView does before the
        // pager child is added.
        this.pagerFragment = pagerFragment;
        this.pagerFragment.setAdapter(this);
        this.pagerFragment.setTabsAdapter(this);
        this.pagerFragment.setSlidingTabLayout(slidingTabLayout);
        this.pagerFragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(Utils.getMethodName(), "page selected for stopping= " + position);
                // Remembers the page for Chromecast forwarding and stops the neighbours. For
                // example, selecting 2 of 4 pages stops pages 1 and 3, while selecting 0 stops
                // only page 1. The bounds checks keep both lookups inside the list.
                selectChanelFragment = ((ChannelFragment) ChannelsFragment.this.pagerFragment.getFragmentAtPosition(position));
                if (position - 1 >= 0)
                    ((ChannelFragment) ChannelsFragment.this.pagerFragment.getFragmentAtPosition(position - 1)).stopPlayingOnScroll();
                if (position + 1 < getPageCount())
                    ((ChannelFragment) ChannelsFragment.this.pagerFragment.getFragmentAtPosition(position + 1)).stopPlayingOnScroll();
                // While a cast session is running, the newly selected page starts casting.
                if (chromeCast.applicationStarted) {
                    ((ChannelFragment) ChannelsFragment.this.pagerFragment.getFragmentAtPosition(position)).playChromecast();
                }
            }
        });
    }

    @Override
    public void onDetach(PagerFragment pagerFragment) {

    }

    @Override
    public String getTabTitle(int position) {

        String title;
        // With no channel list, the tab gets a null title instead of failing on get().
        if (channels == null) {
            title = null;
        } else {
            Log.d(Utils.getMethodName(), "");
            title = channels.get(position).getTitle();
        }
        return title;
    }

    @Override
    public void onRetryClicked() {
        // Shows the loading state again before repeating the request.
        loadingView.onLoadingStart();
        reloadData();
    }

    @Override
    public void success(Message<List<Channel>> listMessage, Response response) {

        // The pager is notified so it rebuilds its pages from the new list. After that the tabs
        // are updated and the loading view is dismissed.
        channels = listMessage.getData();

        if (pagerFragment != null) {
            pagerFragment.notifyDataSetChanged();
        }
        onLiveItemsLoaded();
        loadingView.onLoaded();
    }

    @Override
    public void failure(RetrofitError error) {
        // The tabs are hidden and the error state is shown. A retry click comes back through
        // onRetryClicked.
        setTabsInvisible();
        loadingView.onError();
    }

    @Override
    public void onChromecastDisconnect() {
        // This falls back to page 0 when no page has been selected yet, which requires
        // pagerFragment to be attached.
        if (selectChanelFragment != null)
            selectChanelFragment.onChromecastDisconnect();
        else
            ((ChannelFragment) pagerFragment.getFragmentAtPosition(0)).onChromecastDisconnect();
    }

    @Override
    public void onChromecastConnected() {
        // Same routing as onChromecastDisconnect: the selected page if there is one, otherwise
        // page 0.
        if (selectChanelFragment != null)
            selectChanelFragment.onChromecastConnected();
        else
            ((ChannelFragment) pagerFragment.getFragmentAtPosition(0)).onChromecastConnected();
    }
}
