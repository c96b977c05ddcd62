/*
 * Shows one episode of a show, with its title, date, image and HTML summary loaded through
 * ShowsService, plus pull-to-refresh, retry on error, a share item and a play button. onAttach
 * injects the services and onCreate reads the show and episode ids from the arguments.
 * onCreateView binds the views, and onViewCreated sends the request, whose answer arrives in
 * success or failure. Scrolling drags the host activity's shared toolbar-and-tabs header up and
 * down and snaps it on release, so the host must be a ShowEpisodeActivity.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.data.Message;
import com.rt.mobile.english.data.shows.ShowEpisode;
import com.rt.mobile.english.data.shows.ShowsService;
import com.rt.mobile.english.ui.widget.LoadingView;
import com.google.gson.Gson;
import com.rt.mobile.english.data.articles.HtmlService;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.ApiAvailabilityService;
import com.rt.mobile.english.service.LocaleManager;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;

import javax.inject.Inject;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShowEpisodeFragment extends Fragment implements ObservableScrollViewCallbacks,
        SwipeRefreshLayout.OnRefreshListener, LoadingView.OnRetryListener, Callback<Message<ShowEpisode>> {

  private static final String ARG_SHOW_ID = "show_id";
  private static final String ARG_EPISODE_ID = "episode_id";
  private boolean wasClickedPlayButton = false;

  @InjectView(R.id.title)
  TextView titleTextView;
  @InjectView(R.id.date)
  TextView dateTextView;
  @InjectView(R.id.image)
  ImageView networkImageView;
  @InjectView(R.id.summary)
  TextView summaryTextView;
  @InjectView(R.id.loading_view)
  LoadingView loadingView;
  @InjectView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout swipeRefreshLayout;
  @InjectView(R.id.scrollable)
  ObservableScrollView scrollView;
  @InjectView(R.id.linear_layout)
  View linearLayout;
  @Inject
  ShowsService showsService;
  /**
   * Formats the long date and short time in the device's default locale.
   */
  DateFormat dateTimeFormatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
  /**
   * Stays null until the first successful load, which is why share and play check it first.
   */
  ShowEpisode episode;
  @Inject
  Picasso picasso;
  @Inject Gson gson;
  @Inject HtmlService htmlService;
  @Inject AnalyticsService analyticsService;
  @Inject LocaleManager localeManager;
  @Inject ApiAvailabilityService apiAvailabilityService;
  String showId;
  String episodeId;
  private Menu mMenu;


  // helper method for creating new instance
  public static ShowEpisodeFragment newInstance(String showId, String episodeId) {
    ShowEpisodeFragment fragment = new ShowEpisodeFragment();

    // The ids travel in the arguments bundle so that they survive recreation of the fragment, and
    // onCreate reads them back.
    Bundle arguments = new Bundle();
    arguments.putString(ARG_SHOW_ID, showId);
    arguments.putString(ARG_EPISODE_ID, episodeId);
    fragment.setArguments(arguments);

    return fragment;
  }

  private Toolbar toolbar;
  private View toolbar_and_tabs;
  /**
   * Records the scroll offset at which the current drag started moving the header, and header
   * translation is measured from it.
   */
  private int mBaseTranslationY;

  /**
   * When another page is selected, a fully hidden header is brought back at once, without
   * animation.
   */
  public void onPagerPositionChanged(){
    if (Utils.toolbarIsHidden(((ShowEpisodeActivity) getActivity()).toolbar_and_tabs)) {
      Utils.showToolbarNoAnimation(((ShowEpisodeActivity) getActivity()).toolbar_and_tabs);
    }
  }

  @Override
  public void onAttach(Activity context) {
    super.onAttach(context);

    // Injection happens before onCreate, so showsService and picasso are set by the time
    // onViewCreated sends the request.
    RTApp.get(context).inject(this);
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      showId = getArguments().getString(ARG_SHOW_ID);
      episodeId = getArguments().getString(ARG_EPISODE_ID);
    }

  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Utils.getInstance().sendAnalytics(getActivity(),getString(R.string.analytics_episode));
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The request is started only once the view exists, because both callbacks write to the bound
    // views.
    reloadData();
  }

  private void reloadData() {
    // This fragment is the callback, so the answer comes back through success or failure.
    showsService.getEpisode(showId, episodeId, this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_episode, container, false);
    ButterKnife.inject(this, view);

    loadingView.setOnRetryListener(this);
    swipeRefreshLayout.setOnRefreshListener(this);
    // Offsets the refresh spinner by the action bar height so that it appears below the overlaid
    // header.
    swipeRefreshLayout.setProgressViewOffset(false, 0, Utils.getActionBarSize(getActivity()));
    // Shows the spinner at once, because loading starts as soon as the view is created.
    swipeRefreshLayout.setRefreshing(true);

    // Makes the links in the rendered summary HTML clickable.
    summaryTextView.setMovementMethod(LinkMovementMethod.getInstance());
    toolbar = ((ShowEpisodeActivity) getActivity()).getToolBar();
    toolbar_and_tabs = ((ShowEpisodeActivity) getActivity()).getToolBarAndTabs();

    scrollView.setScrollViewCallbacks(this);
    // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
    setHasOptionsMenu(true);

    return view;
  }

  public void setPaddingTop(){
    // Adds the header height to the top padding so that the content starts below the overlaid
    // header. Example: with padding 0 and height 112 the padding becomes 112, and on a later
    // reload 112 < 112 is false, so the padding is not added again. It is called from success,
    // after the header has been laid out and has a height.
    if (linearLayout.getPaddingTop() < (toolbar_and_tabs.getHeight())) {
      linearLayout.setPadding(linearLayout.getPaddingLeft(),
              linearLayout.getPaddingTop() + (toolbar_and_tabs.getHeight()),
              linearLayout.getPaddingRight(),
              linearLayout.getPaddingBottom());
    }
  }

  @Override
  public void onDownMotionEvent() {

  }

  @Override
  public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    Log.d(Utils.getMethodName(), "onUpOrCancelMotionEvent");
    // Resetting the base means that a drag starting with the header hidden keeps it hidden,
    // because the clamp holds it at -toolbarHeight.
    mBaseTranslationY = 0;

    adjustToolbar(scrollState);
  }

  /**
   * A scroll up hides the header and a scroll down shows it. With no direction, a header left
   * partly moved is shown fully.
   */
  private void adjustToolbar(ScrollState scrollState){

    if(scrollView!=null) {
      if(scrollState == ScrollState.DOWN){
        showToolbar();
      }else if(scrollState == ScrollState.UP){
        hideToolbar();
      }else if(!toolbarIsShown() && !toolbarIsHidden()){
        showToolbar();
      }
    }
  }

  private boolean toolbarIsShown() {
    return ViewHelper.getTranslationY(toolbar_and_tabs) == 0;
  }

  private boolean toolbarIsHidden() {
    // Exact float comparisons, so any position between 0 and minus the height counts as neither
    // shown nor hidden.
    return ViewHelper.getTranslationY(toolbar_and_tabs) == -toolbar_and_tabs.getHeight();
  }

  private void showToolbar() {
    float headerTranslationY = ViewHelper.getTranslationY(toolbar_and_tabs);
    if (headerTranslationY != 0) {
      // Any running animation is cancelled first, so two animations never fight over the header.
      ViewPropertyAnimator.animate(toolbar_and_tabs).cancel();
      ViewPropertyAnimator.animate(toolbar_and_tabs).translationY(0).setDuration(200).start();
    }
  }

  private void hideToolbar() {
    float headerTranslationY = ViewHelper.getTranslationY(toolbar_and_tabs);
    // Slides the header up by the toolbar's height only, so if the header is taller, the part
    // below the toolbar stays visible.
    int toolbarHeight = toolbar.getHeight();
    if (headerTranslationY != -toolbarHeight) {
      ViewPropertyAnimator.animate(toolbar_and_tabs).cancel();
      ViewPropertyAnimator.animate(toolbar_and_tabs).translationY(-toolbarHeight).setDuration(200).start();
    }
  }

  @Override
  public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    // Only finger drags move the header. Flings after release are left to onUpOrCancelMotionEvent.
    if (dragging) {
      int toolbarHeight = toolbar.getHeight();
      float currentHeaderTranslationY = ViewHelper.getTranslationY(toolbar_and_tabs);
      if (firstScroll) {
        // The base is reset at the start of a drag only if the header is not fully hidden.
        if (-toolbarHeight < currentHeaderTranslationY) {
          mBaseTranslationY = scrollY;
        }
      }
      // Example: with toolbarHeight 56 and base 100, scrollY 130 gives -30, scrollY 200 gives -100
      // clamped to -56, and scrollY 80 gives 20 clamped to 0.
      float headerTranslationY = ScrollUtils.getFloat(-(scrollY - mBaseTranslationY), -toolbarHeight, 0);
      // Cancelling stops a pending show or hide animation from overwriting the position set by the
      // finger.
      ViewPropertyAnimator.animate(toolbar_and_tabs).cancel();
      ViewHelper.setTranslationY(toolbar_and_tabs, headerTranslationY);

    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // The menu is cleared first, so share is the only item and is not added twice.
    menu.clear();
    menu.add(Menu.FIRST, R.id.share, 0, "share")
            .setIcon(R.drawable.ic_share_white_24dp)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    // Kept so that the host can reach the menu through getMenu.
    mMenu = menu;

  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // The menu is rebuilt each time it is prepared, so items added by others between showings are
    // removed again.
    menu.clear();
    menu.add(Menu.FIRST, R.id.share, 0, "share")
            .setIcon(R.drawable.ic_share_white_24dp)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    boolean result;
    if(id == R.id.share){
      // the episode is not there until loading has finished
      if(episode!=null) {
        Utils.getInstance().share(getActivity(), episode.getTitle(), episode.getURL());
      }
      // The click is consumed even before the episode has loaded, when sharing does nothing.
      result = true;
    }else{
      result = super.onOptionsItemSelected(item);
    }

    return result;
  }

  public Menu getMenu() { return mMenu; }

  @Override
  public void onResume() {
    super.onResume();

    if(wasClickedPlayButton) {
      Utils.getInstance().sendEvent(getActivity(),getString(R.string.analytics_episode),
              getString(R.string.analytics_player_stop_user),
              episode.getShow() + " - " + episode.getTitle());
      wasClickedPlayButton = false;
    }
  }

  @Override
  public void onRefresh() {
    reloadData();
  }

  @OnClick(R.id.play_button)
  public void onPlayButtonClick(){
    // Taps are ignored until the episode has loaded.
    if(episode!=null) {
      // The app's full-screen player receives the video URL and the episode title.
      ExoPlayerActivity.Companion.run(getActivity(), episode.getVideo().getUrl(), episode.getTitle());
      Utils.getInstance().sendEvent(getActivity(),getString(R.string.analytics_episode),
              getString(R.string.analytics_player_start_user),
              episode.getShow()+" - "+episode.getTitle());
    }
  }

  private void updateViews() {
    titleTextView.setText(episode.getTitle());
    // The episode date is converted to a java.util.Date for the platform formatter.
    dateTextView.setText(dateTimeFormatter.format(episode.getDate().toDate()));
    picasso.load(episode.getImage())
            .placeholder(R.drawable.placeholder)  // optional
            .error(R.drawable.placeholder)        // optional
            .fit()
            .centerInside()
            .into(networkImageView);
    summaryTextView.setText(Html.fromHtml(removeFullTranscribeButton(episode.getSummary())));
  }

  /**
   * Jsoup parses the fragment into a full document, removes only the first div with class
   * full_transcript, and returns the serialized whole document, which Html.fromHtml then renders.
   */
  private String removeFullTranscribeButton(String html){

    Document doc = Jsoup.parse(html);

    if(doc.select("div.full_transcript").first()!=null){
      doc.select("div.full_transcript").first().remove();
    }

    return doc.toString();
  }

  @Override
  public void onRetryClicked() {
    // Puts the loading view back into its loading state before sending the new request.
    loadingView.onLoadingStart();

    reloadData();
  }

  @Override
  public void success(Message<ShowEpisode> showEpisodeMessage, Response response) {
    // The views are filled before the layout is revealed, and the padding is set last, when the
    // header height can be measured.
    swipeRefreshLayout.setRefreshing(false);
    episode = showEpisodeMessage.getData();

    updateViews();

    swipeRefreshLayout.setVisibility(View.VISIBLE);
    loadingView.onLoaded();

    setPaddingTop();
  }

  @Override
  public void failure(RetrofitError error) {
    swipeRefreshLayout.setRefreshing(false);
    // The previous episode and the views are left as they were, and the loading view's retry leads
    // back to onRetryClicked.
    loadingView.onError();
  }
}
