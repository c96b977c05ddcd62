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
 * A binding is a collection of methods that construct and inject objects
 * for a type.
 */
public final class MediaGalleriesRecyclerViewFragment$$InjectAdapter extends Binding<MediaGalleriesRecyclerViewFragment> implements Provider<MediaGalleriesRecyclerViewFragment>, MembersInjector<MediaGalleriesRecyclerViewFragment> {
  private Binding<MediaService> mediaService;
  private Binding<Gson> gson;
  private Binding<Picasso> picasso;

  public MediaGalleriesRecyclerViewFragment$$InjectAdapter() {
    // Arguments: the provide key, the members key used for field injection, and false, meaning no
    // singleton.
    super("com.rt.mobile.english.ui.MediaGalleriesRecyclerViewFragment", "members/com.rt.mobile.english.ui.MediaGalleriesRecyclerViewFragment", false, MediaGalleriesRecyclerViewFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // These keys are fully qualified type names and must match what the object graph provides. The
    // fragment class is passed so a missing binding can name who needed it.
    mediaService = (Binding<MediaService>) linker.requestBinding("com.rt.mobile.english.data.media.MediaService", MediaGalleriesRecyclerViewFragment.class, getClass().getClassLoader());
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", MediaGalleriesRecyclerViewFragment.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", MediaGalleriesRecyclerViewFragment.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graphs.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three dependencies are field injections, so they go only into the members set.
    // getBindings stays empty because the constructor takes no arguments.
    injectMembersBindings.add(mediaService);
    injectMembersBindings.add(gson);
    injectMembersBindings.add(picasso);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<MediaGalleriesRecyclerViewFragment>}.
   */
  @Override
  public MediaGalleriesRecyclerViewFragment get() {
    // Built with the no-argument constructor, and its fields filled afterwards.
    MediaGalleriesRecyclerViewFragment result = new MediaGalleriesRecyclerViewFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<MediaGalleriesRecyclerViewFragment>}.
   */
  @Override
  public void injectMembers(MediaGalleriesRecyclerViewFragment object) {
    // Valid only after attach has linked these bindings.
    object.mediaService = mediaService.get();
    object.gson = gson.get();
    object.picasso = picasso.get();
  }

}
