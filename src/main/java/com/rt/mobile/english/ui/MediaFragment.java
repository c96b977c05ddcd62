/*
 * Media section screen. It inflates its layout, hands its toolbar to MainActivity, and requests
 * the media list from MediaService, acting as that request's own callback. A successful reply
 * fills a tabbed pager and opens the last tab. A failure puts the loading view into its error
 * state, and the retry button there starts the request again.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.media.Media;
import com.rt.mobile.english.data.media.MediaService;
import com.rt.mobile.english.ui.adapter.MediaPagerAdapter;
import com.rt.mobile.english.ui.widget.LoadingView;
import com.rt.mobile.english.ui.widget.SlidingTabLayout;

import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MediaFragment extends Fragment implements Callback<Message<List<Media>>>, LoadingView.OnRetryListener {
    @Inject
    MediaService mediaService;
    @InjectView(R.id.tab_layout)
    SlidingTabLayout slidingTabLayout;
    @InjectView(R.id.pager)
    ViewPager viewPager;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.loading_view)
    LoadingView loadingView;

    /**
     * Injection happens here so that mediaService is set before onViewCreated starts the request.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        RTApp.get(activity).inject(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        ButterKnife.inject(this, view);
        loadingView.setOnRetryListener(this);

        ((MainActivity) getActivity()).setToolbar(toolbar);

        toolbar.setTitle(getActivity().getTitle());

        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request runs each time the view is created, so coming back to this fragment fetches
        // the list again.
        reloadData();
    }

    private void reloadData() {
        mediaService.getListMedia(this);
    }

    @Override
    public void success(Message<List<Media>> medias, Response response) {
        // The reply can arrive after the fragment has been detached, when it has no child manager.
        if (getActivity() == null) {
            return;
        }
        slidingTabLayout.setVisibility(View.VISIBLE);

        viewPager.setAdapter(new MediaPagerAdapter(getChildFragmentManager(), medias));

        slidingTabLayout.setViewPager(viewPager);
        // Opens the last page: with 3 media lists the index is 2. An empty list gives -1, which
        // ViewPager clamps to 0.
        viewPager.setCurrentItem(medias.getData().size() - 1);

        loadingView.onLoaded();
    }

    @Override
    public void failure(RetrofitError error) {
        loadingView.onError();
    }

    @Override
    public void onRetryClicked() {
        // Shows the loading state again before re-requesting. The reply comes back through success
        // or failure.
        loadingView.onLoadingStart();
        reloadData();
    }
}
