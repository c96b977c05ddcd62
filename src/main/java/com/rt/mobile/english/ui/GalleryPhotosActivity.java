/*
 * Shows the photos of one gallery in a swipeable pager, full screen on demand. onCreate parses the
 * Gallery sent as JSON by GalleriesRecyclerViewFragment, adds a PagerFragment to the container and
 * requests that gallery's photos. The pager registers through onAttach, then pulls page count,
 * page fragments and start page from this activity; success fills the photo list and notifies the
 * pager. Page changes and HideDescriptionAndToolbar share the page index and the static hide flag.
 */
package com.rt.mobile.english.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.galleries.GalleriesService;
import com.rt.mobile.english.data.galleries.Gallery;
import com.rt.mobile.english.data.galleries.GalleryPhoto;
import com.rt.mobile.english.ui.widget.LoadingView;
import com.rt.mobile.english.service.AnalyticsService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class GalleryPhotosActivity extends AppCompatActivity implements
		PagerFragment.Adapter, PagerFragment.Listener, LoadingView.OnRetryListener,
		retrofit.Callback<Message<List<GalleryPhoto>>> {

	@InjectView(R.id.toolbar)
	Toolbar toolbar;
	@InjectView(R.id.article_loading_view)
	LoadingView loadingView;
	@InjectView(R.id.container)
	FrameLayout contents;

	private PagerFragment viewPager;

	private Gallery gallery;

	@Inject
	Gson gson;
	@Inject
	GalleriesService galleriesService;
	@Inject AnalyticsService analyticsService;
	/**
	 * Each entry is one GalleryPhoto as JSON and its index is its page number; getFragment hands
	 * that string to the page fragment.
	 */
	private List<String> galleryPhotos = new ArrayList<String>();
	/**
	 * Static, so the hidden or shown choice outlives this activity and carries into the next
	 * gallery opened.
	 */
	private static boolean hideDescriptionAndToolbar = false;

	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede the parse below, which uses the injected gson; gallery in turn must be set
		// before reloadData reads its id.
		RTApp.get(this).inject(this);
		setContentView(R.layout.activity_gallary);
		ButterKnife.inject(this);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		loadingView.setOnRetryListener(this);

		gallery = gson.fromJson(
				getIntent().getStringExtra(
						GalleriesRecyclerViewFragment.ARGUMENT_GALLERY_STRING),
				Gallery.class);
		getSupportActionBar().setTitle(getString(R.string.back));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("position");
		}

		// Only on first creation; after recreation the fragment manager restores the existing
		// pager, and adding another would stack a second one in the container.
		if (savedInstanceState == null) {
			// Create a new Fragment to be placed in the activity layout
			PagerFragment firstFragment = PagerFragment.newInstance(false,
					null);

			// Add the fragment to the 'container' FrameLayout
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, firstFragment).commit();
		}

		// Runs on every creation, recreation included, since the photo list is not saved in the
		// instance state.
		reloadData();
		Utils.getInstance().sendAnalytics(GalleryPhotosActivity.this,
				getString(R.string.analytics_gallery));

	}

	public void reloadData() {
		galleriesService.listGalleryPhotos(gallery.getId(), this);
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("position", position);
	}

	@Override
	public Fragment getFragment(int position) {
		return galleryPhotos == null ? null : InVisionViewPagerFragment
				.newInstance(galleryPhotos.get(position), position);
	}

	@Override
	public int getInitialPosition() {

		// Uses the pager stored by onAttach, so onAttach must have run before the pager asks for
		// its initial position.
		viewPager.setPagerBackground(getResources().getColor(R.color.gray));
		return position;

	}

	@Override
	public int getPageCount() {
		return galleryPhotos == null ? 0 : galleryPhotos.size();
	}

	@Override
	public void onAttach(final PagerFragment pagerFragment) {
		Log.d(Utils.getMethodName(), "onAttach");
		viewPager = pagerFragment;
		pagerFragment.setAdapter(this);
		pagerFragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}

			@Override
			public void onPageSelected(int i) {
				// Keeps the page to reopen after recreation, and reapplies the hide flag to every
				// page fragment so a newly shown page matches the current full-screen state.
				position = i;

				List<Fragment> fragmentList = viewPager
						.getChildFragmentManager().getFragments();

				// Before the first page fragment exists the list itself is null (the RTL jump to
				// the last page comes right when the first photos arrive).
				if (fragmentList == null) {
					return;
				}
				for (Fragment fragment : fragmentList) {

					if (fragment instanceof InVisionViewPagerFragment) {
						InVisionViewPagerFragment gallaryFragment = (InVisionViewPagerFragment) fragment;
						if (hideDescriptionAndToolbar)
							gallaryFragment.hideDescription();
						else
							gallaryFragment.visiblyDescription();
					}

				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	@Override
	public void onDetach(PagerFragment pagerFragment) {

	}

	@Override
	public void onRetryClicked() {
		loadingView.onLoadingStart();
		reloadData();
	}

	@Override
	public void success(Message<List<GalleryPhoto>> listMessage,
			Response response) {
		// Appends each photo's JSON; the pager is notified only if it has already attached,
		// otherwise it reads the count when it attaches.
		for (GalleryPhoto galleryPhoto : listMessage.getData()) {
			galleryPhotos.add(gson.toJson(galleryPhoto));
		}

		if (viewPager != null) {
			viewPager.notifyDataSetChanged();
		}

		loadingView.onLoaded();
	}

	@Override
	public void failure(RetrofitError error) {
		Log.e(Utils.getMethodName(), "Load gallery photos error", error);
		loadingView.onError();
	}

	@SuppressLint("NewApi")
	public void HideDescriptionAndToolbar(boolean hide, final View Bloc_description) {
		hideDescriptionAndToolbar = hide;
		if (hide) {
			toolbar.setVisibility(View.GONE);
			Bloc_description.setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// From KitKat the navigation and status bars hide in sticky immersive mode, so a swipe
			// shows them only briefly; on earlier Jelly Bean releases the bars are dimmed and the
			// status bar hidden; below Jelly Bean only the window flags apply.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					getWindow().getDecorView()
							.setSystemUiVisibility(
									View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
											| View.SYSTEM_UI_FLAG_FULLSCREEN
											| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

				} else {

					getWindow().getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LOW_PROFILE |
									View.SYSTEM_UI_FLAG_FULLSCREEN);

				}
			}
		} else {
			hideDescriptionAndToolbar = false;
			Bloc_description.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			// FULLSCREEN & ~FULLSCREEN is 0, so this clears every system UI visibility flag and
			// brings the bars back.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_FULLSCREEN
								& ~View.SYSTEM_UI_FLAG_FULLSCREEN);

		}
	}
}
