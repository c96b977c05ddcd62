package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.galleries.GalleriesService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} of {@code com.rt.mobile.english.ui.GalleryPhotosActivity} and
 * its members.
 *
 * @see GalleryPhotosActivity
 * @generated
 */
public final class GalleryPhotosActivity$$InjectAdapter extends Binding<GalleryPhotosActivity> implements MembersInjector<GalleryPhotosActivity>, Provider<GalleryPhotosActivity> {
  private Binding<Gson> gson;
  private Binding<GalleriesService> galleriesService;

  public GalleryPhotosActivity$$InjectAdapter() {
    super("com.rt.mobile.english.ui.GalleryPhotosActivity", "members/com.rt.mobile.english.ui.GalleryPhotosActivity", false, GalleryPhotosActivity.class);
  }
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    gson = (Binding<Gson>)linker.requestBinding("com.google.gson.Gson", GalleryPhotosActivity.class, getClass().getClassLoader());
    galleriesService = (Binding<GalleriesService>)linker.requestBinding("com.rt.mobile.english.data.galleries.GalleriesService", GalleryPhotosActivity.class, getClass().getClassLoader());
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(gson);
    injectMembersBindings.add(galleriesService);
  }
  @Override public GalleryPhotosActivity get() {
    GalleryPhotosActivity result = new GalleryPhotosActivity();
    injectMembers(result);
    return result;
  }
  @Override public void injectMembers(GalleryPhotosActivity object) {
    object.gson = gson.get();
    object.galleriesService = galleriesService.get();
  }
}
