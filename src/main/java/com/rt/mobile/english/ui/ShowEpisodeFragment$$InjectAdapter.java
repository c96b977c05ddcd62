/*
 * Lets the dependency graph build and fill a ShowEpisodeFragment. attach looks up the bindings for
 * ShowsService and Picasso by their key strings, and getDependencies reports them as
 * members-injection dependencies. injectMembers copies their current values into the fragment's
 * fields. attach must run before get or injectMembers, because both binding fields are null until
 * then.
 */
package com.rt.mobile.english.ui;

import com.rt.mobile.english.data.shows.ShowsService;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ShowEpisodeFragment$$InjectAdapter extends Binding<ShowEpisodeFragment> implements Provider<ShowEpisodeFragment>, MembersInjector<ShowEpisodeFragment> {
  private Binding<ShowsService> showsService;
  private Binding<Picasso> picasso;

  public ShowEpisodeFragment$$InjectAdapter() {
    // The first key is used for providing instances and the second for injecting members into an
    // existing one, and NOT_SINGLETON makes every get call build a new fragment.
    super("com.rt.mobile.english.ui.ShowEpisodeFragment", "members/com.rt.mobile.english.ui.ShowEpisodeFragment", NOT_SINGLETON, ShowEpisodeFragment.class);
  }

  @Override public void attach(Linker linker) {
    showsService = (Binding<ShowsService>) linker.requestBinding("com.rt.mobile.english.data.shows.ShowsService", ShowEpisodeFragment.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", ShowEpisodeFragment.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(showsService);
    injectMembersBindings.add(picasso);
  }

  /**
   * Builds a fragment with its no-argument constructor and fills its fields, so the result has no
   * arguments bundle and thus no show or episode ids.
   */
  @Override public ShowEpisodeFragment get() {
    ShowEpisodeFragment result = new ShowEpisodeFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ShowEpisodeFragment object) {
    object.showsService = showsService.get();
    object.picasso = picasso.get();
  }

}
