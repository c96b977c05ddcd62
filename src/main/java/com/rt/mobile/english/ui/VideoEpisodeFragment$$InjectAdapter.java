package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that provides instances and injects their @Inject annotated members.
 */
public final class VideoEpisodeFragment$$InjectAdapter extends Binding<VideoEpisodeFragment>
    implements Provider<VideoEpisodeFragment>, MembersInjector<VideoEpisodeFragment> {
  /**
   * These are null until the linker calls attach.
   */
  private Binding<Gson> gson;
  private Binding<Picasso> picasso;

  /**
   * Creates a new binding to and from the default constructor.
   */
  public VideoEpisodeFragment$$InjectAdapter() {
    // The second key names the members-injection binding. false means get returns a new fragment
    // on each call.
    super("com.rt.mobile.english.ui.VideoEpisodeFragment", "members/com.rt.mobile.english.ui.VideoEpisodeFragment", false, VideoEpisodeFragment.class);
  }

  /**
   * Implementation of {@link dagger.internal.Binding#attach} to link this instance with its
   * dependencies.
   */
  @Override
  public void attach(Linker linker) {
    // The keys must match the type names the modules provide, or linking fails.
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", VideoEpisodeFragment.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", VideoEpisodeFragment.class, getClass().getClassLoader());
  }

  /**
   * Implementation of {@link dagger.internal.Binding#getDependencies} which retrieves the
   * dependencies of this Binding. Used for the graph verifier.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go only into the members-injection set, because the fragment uses its default
    // constructor and receives only field injection.
    injectMembersBindings.add(gson);
    injectMembersBindings.add(picasso);
  }

  /**
   * Returns an instance of {@code VideoEpisodeFragment} whose members are injected per the
   * contract required by Dagger.
   */
  @Override
  public VideoEpisodeFragment get() {
    VideoEpisodeFragment result = new VideoEpisodeFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the members of the specified {@code VideoEpisodeFragment} instance per the
   * contract required by Dagger.
   */
  @Override
  public void injectMembers(VideoEpisodeFragment object) {
    // The fields are assigned directly, so they must not be private.
    object.gson = gson.get();
    object.picasso = picasso.get();
  }
}
