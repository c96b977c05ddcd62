/*
 * Shows the photo galleries as a grid of cards and opens a gallery's photos when a card is tapped.
 * onAttach injects the service, Gson and Picasso, onCreate starts the fetch, and onCreateView
 * binds the views and turns on the refresh spinner. The fetch reports back to success, which
 * installs a fresh GalleriesAdapter, or to failure, which shows the error state; pull to refresh
 * and retry rerun the same fetch. A tap sends that Gallery as JSON to GalleryPhotosActivity.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.galleries.GalleriesService;
import com.rt.mobile.english.data.galleries.Gallery;
import com.rt.mobile.english.ui.widget.LoadingView;
import com.rt.mobile.english.service.AnalyticsService;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GalleriesRecyclerViewFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, LoadingView.OnRetryListener,
		Callback<Message<List<Gallery>>> {
	/**
	 * Intent extra key for the tapped gallery's JSON; GalleryPhotosActivity reads the same key.
	 */
	public static final String ARGUMENT_GALLERY_STRING = "gallery_string";

	@InjectView(R.id.recycler_view)
	RecyclerView recyclerView;
	@InjectView(R.id.loading_view)
	LoadingView loadingView;
	@InjectView(R.id.swipe_refresh_layout)
	SwipeRefreshLayout swipeRefreshLayout;
	@InjectView(R.id.toolbar)
	Toolbar toolbar;
	@InjectView(R.id.toolbar_and_tabs)
	View toolbar_and_tabs;

	@Inject
	GalleriesService galleriesService;
	@Inject
	Gson gson;
	@Inject
	Picasso picasso;
	@Inject AnalyticsService analyticsService;

	RecyclerView.LayoutManager layoutManager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Injection happens here, before onCreate, because onCreate's reloadData already needs
		// galleriesService.
		RTApp.get(activity).inject(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts before the view exists, while success and failure use the views bound
		// in onCreateView.
		reloadData();

	}

	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Utils.getInstance().sendAnalytics(getActivity(),
				getString(R.string.analytics_galleries));
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void reloadData() {
		galleriesService.listGalleries(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recycler_view,
				container, false);
		ButterKnife.inject(this, rootView);

		((MainActivity) getActivity()).setToolbar(toolbar);
		// This linear manager is only a default; setRecyclerViewLayoutManager below replaces the
		// field with a grid.
		layoutManager = new LinearLayoutManager(getActivity());

		loadingView.setOnRetryListener(this);
		toolbar.setTitle(getActivity().getTitle());
		setRecyclerViewLayoutManager();
		recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity()));

		swipeRefreshLayout.setOnRefreshListener(this);
		// The spinner's end offset is the action bar height plus the grid's vertical margin, so it
		// comes to rest below the toolbar; for example 56 px plus 8 px puts it 64 px from the top.
		swipeRefreshLayout.setProgressViewOffset(
				false,
				0,
				Utils.getActionBarSize(getActivity())
						+ getResources().getDimensionPixelSize(
								R.dimen.card_grid_vertical_margin));
		// The spinner stays on until success or failure turns it off.
		swipeRefreshLayout.setRefreshing(true);

		return rootView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The column count comes from resources, which can differ by configuration, so the grid is
		// rebuilt and the padding reapplied from the dimension values.
		setRecyclerViewLayoutManager();
		recyclerView.setPadding(
				(int) getResources().getDimension(
						R.dimen.card_grid_horizontal_margin),
				(int) getResources().getDimension(
						R.dimen.card_grid_vertical_margin),
				(int) getResources().getDimension(
						R.dimen.card_grid_horizontal_margin),
				(int) getResources().getDimension(
						R.dimen.card_grid_vertical_margin));
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Set RecyclerView's LayoutManager to a GridLayoutManager, keeping the
	 * current scroll position
	 */
	public void setRecyclerViewLayoutManager() {
		int scrollPosition = 0;

		// If a layout manager has already been set, get current scroll position
		if (recyclerView.getLayoutManager() != null) {
			// The cast also holds once the grid installed below is in place, since
			// GridLayoutManager extends LinearLayoutManager.
			scrollPosition = ((LinearLayoutManager) recyclerView
					.getLayoutManager())
					.findFirstCompletelyVisibleItemPosition();
		}

		layoutManager = new GridLayoutManager(getActivity(), getResources()
				.getInteger(R.integer.card_grid_columns_count));
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.scrollToPosition(scrollPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	public class GalleriesAdapter extends
			RecyclerView.Adapter<GalleriesAdapter.ViewHolder> {
		List<Gallery> galleries;

		public class ViewHolder extends RecyclerView.ViewHolder {
			@InjectView(R.id.title)
			TextView textView;
			@InjectView(R.id.image)
			ImageView imageView;

			public ViewHolder(View v) {
				super(v);
				ButterKnife.inject(this, v);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onGalleryClicked(getPosition(), galleries);

					}
				});
			}
		}

		public GalleriesAdapter(List<Gallery> myDataset) {
			galleries = myDataset;
		}

		@Override
		public GalleriesAdapter.ViewHolder onCreateViewHolder(
				ViewGroup viewGroup, int viewType) {
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.card_gallery, viewGroup, false);
			return new GalleriesAdapter.ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(GalleriesAdapter.ViewHolder viewHolder,
				int i) {
			Gallery gallery = galleries.get(i);
			viewHolder.textView.setText(gallery.getTitle());
			// Picasso shows the placeholder while loading and if the load fails, and fit with
			// centerInside scales the image to the ImageView's bounds without cropping.
			picasso.load(gallery.getImage())
					.placeholder(R.drawable.placeholder)
					.error(R.drawable.placeholder).fit().centerInside()
					.into(viewHolder.imageView);
		}

		@Override
		public int getItemCount() {
			return galleries.size();
		}
	}

	private void onGalleryClicked(int position, List<Gallery> galleries) {
		Intent intent = new Intent(getActivity(), GalleryPhotosActivity.class);
		// The whole Gallery goes as a JSON string; GalleryPhotosActivity parses it back with Gson
		// into a Gallery.
		intent.putExtra(ARGUMENT_GALLERY_STRING,
				gson.toJson(galleries.get(position)));
		startActivity(intent);
	}

	@Override
	public void onRetryClicked() {
		// Retry and pull to refresh both put the loading view back into its loading state and
		// repeat the fetch.
		loadingView.onLoadingStart();
		reloadData();
	}

	@Override
	public void onRefresh() {
		loadingView.onLoadingStart();
		reloadData();
	}

	@Override
	public void success(Message<List<Gallery>> listMessage, Response response) {
		swipeRefreshLayout.setRefreshing(false);
		Activity activity = getActivity();
		// With no activity the fragment is detached, so the result is dropped and no adapter is
		// built.
		if (activity != null) {
			// A new adapter replaces the old one on every successful load, so a refresh shows
			// exactly the latest list.
			GalleriesAdapter adapter = new GalleriesAdapter(
					listMessage.getData());
			recyclerView.setAdapter(adapter);
			swipeRefreshLayout.setVisibility(View.VISIBLE);
			loadingView.onLoaded();
		}
	}

	@Override
	public void failure(RetrofitError error) {
		Log.e(Utils.getMethodName(), "Load galleries error", error);
		swipeRefreshLayout.setRefreshing(false);
		// The error state offers retry, which calls onRetryClicked since this fragment is the
		// loading view's retry listener.
		loadingView.onError();
	}
}
