package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.media.MediaService;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<MediaVideoRecyclerViewFragment>} implementation which satisfies Dagger's
 * use of JSR-330 with members injections.
 */
public final class MediaVideoRecyclerViewFragment$$InjectAdapter extends Binding<MediaVideoRecyclerViewFragment>
    implements Provider<MediaVideoRecyclerViewFragment>, MembersInjector<MediaVideoRecyclerViewFragment> {
  private Binding<MediaService> mediaService;
  private Binding<Gson> gson;
  private Binding<Picasso> picasso;

  public MediaVideoRecyclerViewFragment$$InjectAdapter() {
    // The first key is for provision and the second for members injection. false means each get()
    // builds a new fragment rather than a singleton.
    super("com.rt.mobile.english.ui.MediaVideoRecyclerViewFragment", "members/com.rt.mobile.english.ui.MediaVideoRecyclerViewFragment", false, MediaVideoRecyclerViewFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Bindings are looked up by fully qualified type name, with the fragment recorded as the class
    // that requires them.
    mediaService = (Binding<MediaService>) linker.requestBinding("com.rt.mobile.english.data.media.MediaService", MediaVideoRecyclerViewFragment.class, getClass().getClassLoader());
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", MediaVideoRecyclerViewFragment.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", MediaVideoRecyclerViewFragment.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect dependencies for bindings/providers
   * according to their dependency graph.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are field dependencies. There is no injected constructor, so getBindings stays
    // empty.
    injectMembersBindings.add(mediaService);
    injectMembersBindings.add(gson);
    injectMembersBindings.add(picasso);
  }

  /**
   * Used internally obtain instances for @Inject annotated constructor,
   * methods and fields as well as for Provider implementation.
   */
  @Override public MediaVideoRecyclerViewFragment get() {
    // Uses the no-argument constructor and then fills the fields exactly as injectMembers does.
    MediaVideoRecyclerViewFragment result = new MediaVideoRecyclerViewFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(MediaVideoRecyclerViewFragment object) {
    // attach must have run first, or these bindings are still null.
    object.mediaService = mediaService.get();
    object.gson = gson.get();
    object.picasso = picasso.get();
  }
}
