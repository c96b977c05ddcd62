/*
 * Shows a grid of show cards fetched through ShowsService, with pull-to-refresh and a retry view,
 * and opens EpisodesActivity when a card is tapped or when an "open_uri" argument names a show.
 * Injection happens in onAttach, the request starts in onCreate and views are bound in
 * onCreateView; the fragment is itself the Retrofit callback, so the result arrives later in
 * success or failure. Each successful response installs a new adapter over the returned list.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.shows.Show;
import com.rt.mobile.english.data.shows.ShowsService;
import com.rt.mobile.english.ui.widget.LoadingView;
import com.rt.mobile.english.service.AnalyticsService;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShowsRecyclerViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		LoadingView.OnRetryListener, Callback<Message<List<Show>>> {

	/**
	 * Holds the given list by reference and reads it on every bind and click.
	 */
	public class ShowsAdapter extends RecyclerView.Adapter<ShowsAdapter.ViewHolder> {

		List<Show> shows;

		public class ViewHolder extends RecyclerView.ViewHolder {

			@InjectView(R.id.image)
			ImageView imageView;

			public ImageView getImageView() {
				return imageView;
			}

			public ViewHolder(View view) {
				super(view);
				ButterKnife.inject(this, view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getPosition is read at click time, so the listener set once per holder
						// still finds the right show after the holder is recycled to another row.
						onShowClicked(shows.get(getPosition()));
					}
				});
			}

		}

		public ShowsAdapter(List<Show> shows) {
			this.shows = shows;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_show, viewGroup, false);
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int position) {
			Show show = shows.get(position);
			// The placeholder covers both loading and a failed load; fit sizes the image to the
			// view after it is measured.
			picasso.load(show.getImage()).placeholder(R.drawable.placeholder).
					error(R.drawable.placeholder).fit().centerInside().into(viewHolder.getImageView());
		}

		@Override
		public int getItemCount() {
			return shows.size();
		}
	}

	@InjectView(R.id.recycler_view)
	RecyclerView recyclerView;

	@InjectView(R.id.loading_view)
	LoadingView loadingView;

	@Inject
	ShowsService showsService;

	@Inject
	Gson gson;

	@Inject
	Picasso picasso;
	@Inject AnalyticsService analyticsService;

	@InjectView(R.id.swipe_refresh_layout)
	SwipeRefreshLayout swipeRefreshLayout;

	@InjectView(R.id.toolbar)
	Toolbar toolbar;

	@InjectView(R.id.toolbar_and_tabs)
	View toolbar_and_tabs;

	RecyclerView.LayoutManager layoutManager;

	/**
	 * Must run before onCreate, which calls reloadData and so needs showsService.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		RTApp app = RTApp.get(activity);
		app.inject(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A link in "open_uri" opens episodes at once: path "/12/34" sends show_id "12" and
		// episode_id "34", path "/12" sends only show_id "12", and an empty path opens nothing;
		// the list loads in any case.
		if (getArguments() != null) {
			Uri uri = getArguments().getParcelable("open_uri");
			uri.getPathSegments();

			if (uri.getPathSegments().size() > 0) {
				if (uri.getPathSegments().size() > 1) {
					Intent intent = new Intent(getActivity(), EpisodesActivity.class);
					intent.putExtra("show_id", uri.getPathSegments().get(0));
					intent.putExtra("episode_id", uri.getPathSegments().get(1));
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), EpisodesActivity.class);
					intent.putExtra("show_id", uri.getPathSegments().get(0));
					startActivity(intent);
				}
			}

		}

		reloadData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
		ButterKnife.inject(this, view);

		// The host must be a MainActivity, or this cast fails.
		MainActivity activity = (MainActivity) getActivity();
		activity.setToolbar(toolbar);

		toolbar.setTitle(getActivity().getTitle());

		loadingView.setOnRetryListener(this);

		setRecyclerViewLayoutManager();

		recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity()));

		swipeRefreshLayout.setOnRefreshListener(this);
		// The refresh spinner appears below the toolbar: action bar height plus the grid's
		// vertical margin.
		swipeRefreshLayout.setProgressViewOffset(false, 0, Utils.getActionBarSize(getActivity()) + getResources().
				getDimensionPixelSize(R.dimen.card_grid_vertical_margin));
		// The request from onCreate is already running; success or failure turns the spinner off.
		swipeRefreshLayout.setRefreshing(true);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Utils.getInstance().sendAnalytics(getActivity(), getString(R.string.analytics_shows));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rebuilds the grid so the column count is read again from resources for the new
		// configuration, then restores the card margins as padding.
		setRecyclerViewLayoutManager();
		recyclerView.setPadding((int) getResources().getDimension(R.dimen.card_grid_horizontal_margin),
				(int) getResources().getDimension(R.dimen.card_grid_vertical_margin),
				(int) getResources().getDimension(R.dimen.card_grid_horizontal_margin),
				(int) getResources().getDimension(R.dimen.card_grid_vertical_margin));
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void reloadData() {
		showsService.listShows(this);
	}

	private void onShowClicked(Show show) {
		Intent intent = new Intent(getActivity(), EpisodesActivity.class);
		// The tapped show travels to EpisodesActivity as a JSON string in the "show" extra.
		intent.putExtra("show", gson.toJson(show));
		startActivity(intent);
	}

	/**
	 * Swaps in a fresh grid while keeping the place: the first fully visible item is read from the
	 * old manager (GridLayoutManager extends LinearLayoutManager, so the cast holds) and the new
	 * grid scrolls there; with no manager yet it starts at 0.
	 */
	public void setRecyclerViewLayoutManager() {
		int scrollPosition = 0;

		// If a layout manager has already been set, get current scroll position.
		if (recyclerView.getLayoutManager() != null) {
			scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
		}

		layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.card_grid_columns_count));
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.scrollToPosition(scrollPosition);
	}

	/**
	 * Retry and pull-to-refresh share one path: reset the loading view, then request again.
	 */
	@Override
	public void onRetryClicked() {
		loadingView.onLoadingStart();
		reloadData();
	}

	@Override
	public void onRefresh() {
		loadingView.onLoadingStart();
		reloadData();
	}

	@Override
	public void success(Message<List<Show>> listMessage, Response response) {
		swipeRefreshLayout.setRefreshing(false);

		// The response can land after the fragment has left its activity; then only the spinner is
		// stopped.
		final Activity activity = getActivity();

		if (activity != null) {
			ShowsAdapter adapter = new ShowsAdapter(listMessage.getData());
			recyclerView.setAdapter(adapter);

			swipeRefreshLayout.setVisibility(View.VISIBLE);
			loadingView.onLoaded();
		}
	}

	@Override
	public void failure(RetrofitError error) {
		Log.e(Utils.getMethodName(), "Load episodes error", error);
		swipeRefreshLayout.setRefreshing(false);
		// Shows the error state; its retry calls back to onRetryClicked through the listener set
		// in onCreateView.
		loadingView.onError();
	}
}
