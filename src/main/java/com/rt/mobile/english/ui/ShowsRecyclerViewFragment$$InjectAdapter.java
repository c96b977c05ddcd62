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
 * A binding that provides instances and injects their @Inject annotated members.
 */
public final class ShowsRecyclerViewFragment$$InjectAdapter extends Binding<ShowsRecyclerViewFragment>
    implements Provider<ShowsRecyclerViewFragment>, MembersInjector<ShowsRecyclerViewFragment> {
  /**
   * These are null until the linker calls attach.
   */
  private Binding<ShowsService> showsService;
  private Binding<Gson> gson;
  private Binding<Picasso> picasso;

  /**
   * Creates a new binding to and from the default constructor.
   */
  public ShowsRecyclerViewFragment$$InjectAdapter() {
    // The second key names the members-injection binding. false marks the binding as not a
    // singleton.
    super("com.rt.mobile.english.ui.ShowsRecyclerViewFragment", "members/com.rt.mobile.english.ui.ShowsRecyclerViewFragment", false, ShowsRecyclerViewFragment.class);
  }

  /**
   * Implementation of {@link dagger.internal.Binding#attach} to link this instance with its
   * dependencies.
   */
  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified type names. They must match the keys the modules provide, or
    // linking fails.
    showsService = (Binding<ShowsService>) linker.requestBinding("com.rt.mobile.english.data.shows.ShowsService", ShowsRecyclerViewFragment.class, getClass().getClassLoader());
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", ShowsRecyclerViewFragment.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", ShowsRecyclerViewFragment.class, getClass().getClassLoader());
  }

  /**
   * Implementation of {@link dagger.internal.Binding#getDependencies} which retrieves the
   * dependencies of this Binding. Used for the graph verifier.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go only into the members-injection set, because the fragment is built with its
    // default constructor and receives only field injection.
    injectMembersBindings.add(showsService);
    injectMembersBindings.add(gson);
    injectMembersBindings.add(picasso);
  }

  /**
   * Returns an instance of {@code ShowsRecyclerViewFragment} whose members are injected per the
   * contract required by Dagger.
   */
  @Override
  public ShowsRecyclerViewFragment get() {
    // Each call builds a new fragment, since the binding is not a singleton.
    ShowsRecyclerViewFragment result = new ShowsRecyclerViewFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the members of the specified {@code ShowsRecyclerViewFragment} instance per the
   * contract required by Dagger.
   */
  @Override
  public void injectMembers(ShowsRecyclerViewFragment object) {
    // The fields are assigned directly from this class, so they must stay visible within the
    // package.
    object.showsService = showsService.get();
    object.gson = gson.get();
    object.picasso = picasso.get();
  }
}
