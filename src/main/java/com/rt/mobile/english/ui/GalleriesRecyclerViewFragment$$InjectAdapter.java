package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.galleries.GalleriesService;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} of {@code com.rt.mobile.english.ui.GalleriesRecyclerViewFragment} and
 * its members.
 *
 * @see GalleriesRecyclerViewFragment
 * @generated
 */
public final class GalleriesRecyclerViewFragment$$InjectAdapter extends Binding<GalleriesRecyclerViewFragment> implements MembersInjector<GalleriesRecyclerViewFragment>, Provider<GalleriesRecyclerViewFragment> {
  private Binding<GalleriesService> galleriesService;
  private Binding<Gson> gson;
  private Binding<Picasso> picasso;

  public GalleriesRecyclerViewFragment$$InjectAdapter() {
    super("com.rt.mobile.english.ui.GalleriesRecyclerViewFragment", "members/com.rt.mobile.english.ui.GalleriesRecyclerViewFragment", false, GalleriesRecyclerViewFragment.class);
  }
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    galleriesService = (Binding<GalleriesService>)linker.requestBinding("com.rt.mobile.english.data.galleries.GalleriesService", GalleriesRecyclerViewFragment.class, getClass().getClassLoader());
    gson = (Binding<Gson>)linker.requestBinding("com.google.gson.Gson", GalleriesRecyclerViewFragment.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>)linker.requestBinding("com.squareup.picasso.Picasso", GalleriesRecyclerViewFragment.class, getClass().getClassLoader());
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(galleriesService);
    injectMembersBindings.add(gson);
    injectMembersBindings.add(picasso);
  }
  @Override public GalleriesRecyclerViewFragment get() {
    GalleriesRecyclerViewFragment result = new GalleriesRecyclerViewFragment();
    injectMembers(result);
    return result;
  }
  @Override public void injectMembers(GalleriesRecyclerViewFragment object) {
    object.galleriesService = galleriesService.get();
    object.gson = gson.get();
    object.picasso = picasso.get();
  }
}
