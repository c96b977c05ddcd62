/*
 * Connects the episodes fragment to a Dagger object graph. attach asks the linker for the
 * ShowsService, Gson and Picasso bindings, and getDependencies reports them as member-injection
 * dependencies. injectMembers copies each binding's value into the fragment's fields, and get
 * builds a new fragment and injects it the same way. attach must run first, because the three
 * binding fields stay null until it does.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.shows.ShowsService;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injector for com.rt.mobile.english.ui.ShowEpisodesRecyclerViewFragment
 */
public final class ShowEpisodesRecyclerViewFragment$$InjectAdapter extends Binding<ShowEpisodesRecyclerViewFragment> implements Provider<ShowEpisodesRecyclerViewFragment>, MembersInjector<ShowEpisodesRecyclerViewFragment> {
  private Binding<ShowsService> showsService;
  private Binding<Gson> gson;
  private Binding<Picasso> picasso;

  public ShowEpisodesRecyclerViewFragment$$InjectAdapter() {
    // Both keys name the fragment. The false flag marks the binding as not a singleton, so each
    // get call returns a new fragment.
    super("com.rt.mobile.english.ui.ShowEpisodesRecyclerViewFragment", "members/com.rt.mobile.english.ui.ShowEpisodesRecyclerViewFragment", false, ShowEpisodesRecyclerViewFragment.class);
  }

  /**
   * Attach this adapter to the dependency injection graph.
   */
  @Override public void attach(Linker linker) {
    // Each binding is looked up by the type's fully qualified name. The fragment class is passed
    // as the type that requires it.
    showsService = (Binding<ShowsService>) linker.requestBinding("com.rt.mobile.english.data.shows.ShowsService", ShowEpisodesRecyclerViewFragment.class, getClass().getClassLoader());
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", ShowEpisodesRecyclerViewFragment.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", ShowEpisodesRecyclerViewFragment.class, getClass().getClassLoader());
  }

  /**
   * Retrieves injectable dependencies for this adapter.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into the member set only, because get uses the no-argument constructor and so
    // needs no constructor bindings.
    injectMembersBindings.add(showsService);
    injectMembersBindings.add(gson);
    injectMembersBindings.add(picasso);
  }

  /**
   * Returns an instance for use with dependency injection.
   */
  @Override public ShowEpisodesRecyclerViewFragment get() {
    ShowEpisodesRecyclerViewFragment result = new ShowEpisodesRecyclerViewFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any injectable fields and methods on the provided instance.
   */
  @Override public void injectMembers(ShowEpisodesRecyclerViewFragment object) {
    object.showsService = showsService.get();
    object.gson = gson.get();
    object.picasso = picasso.get();
  }
}
