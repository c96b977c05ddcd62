package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.videos.VideoService;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation which will inject the members of {@link VideoEpisodesRecyclerViewFragment}.
 */
public final class VideoEpisodesRecyclerViewFragment$$InjectAdapter extends Binding<VideoEpisodesRecyclerViewFragment>
    implements Provider<VideoEpisodesRecyclerViewFragment>, MembersInjector<VideoEpisodesRecyclerViewFragment> {
  private Binding<VideoService> videoService;
  private Binding<Gson> gson;
  private Binding<Picasso> picasso;

  public VideoEpisodesRecyclerViewFragment$$InjectAdapter() {
    // Provision key, members key with the "members/" prefix, then false for not a singleton.
    super("com.rt.mobile.english.ui.VideoEpisodesRecyclerViewFragment", "members/com.rt.mobile.english.ui.VideoEpisodesRecyclerViewFragment", false, VideoEpisodesRecyclerViewFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Keys are fully qualified type names. They must stay in step with the classes if
    // VideoService, Gson or Picasso move or are renamed.
    videoService = (Binding<VideoService>) linker.requestBinding("com.rt.mobile.english.data.videos.VideoService", VideoEpisodesRecyclerViewFragment.class, getClass().getClassLoader());
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", VideoEpisodesRecyclerViewFragment.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", VideoEpisodesRecyclerViewFragment.class, getClass().getClassLoader());
  }

  /**
   * Used internally to retrieve bindings/providers for dependencies of
   * the injected class.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are member bindings only. The fragment is built with its no-arg constructor, which
    // takes no dependencies.
    injectMembersBindings.add(videoService);
    injectMembersBindings.add(gson);
    injectMembersBindings.add(picasso);
  }

  /**
   * Injects the members of {@code object} using the bindings created in
   * {@link #attach}.
   */
  @Override
  public void injectMembers(VideoEpisodesRecyclerViewFragment object) {
    // Needs attach to have run first, otherwise the bindings are null.
    object.videoService = videoService.get();
    object.gson = gson.get();
    object.picasso = picasso.get();
  }

  /**
   * Returns an instance of the injected class. This method implements {@link Provider#get},
   * and is used internally to configure injections using this binding. This method
   * is not intended for use in application code.
   * <p>
   *
   * An instance of the injected class will be returned with its members injected
   * as specified by {@link #injectMembers}.
   */
  @Override
  public VideoEpisodesRecyclerViewFragment get() {
    // Construction with the no-arg constructor is followed by field injection, so returned
    // instances are fully injected.
    VideoEpisodesRecyclerViewFragment result = new VideoEpisodesRecyclerViewFragment();
    injectMembers(result);
    return result;
  }

}
