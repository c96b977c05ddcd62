/*
 * Dagger binding for InVisionViewPagerFragment that can both construct the fragment and fill its
 * injected fields. attach must run before get or injectMembers, because it resolves the Picasso
 * binding through the Linker. getDependencies reports that binding so the graph links it first.
 * get builds the fragment with its no-argument constructor and then injects its members.
 */
package com.rt.mobile.english.ui;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class InVisionViewPagerFragment$$InjectAdapter extends Binding<InVisionViewPagerFragment> implements Provider<InVisionViewPagerFragment>, MembersInjector<InVisionViewPagerFragment> {
  private Binding<Picasso> picasso;

  public InVisionViewPagerFragment$$InjectAdapter() {
    // The second key is the members-injection key; false marks the binding as not a singleton, so
    // each get returns a new fragment.
    super("com.rt.mobile.english.ui.InVisionViewPagerFragment", "members/com.rt.mobile.english.ui.InVisionViewPagerFragment", false, InVisionViewPagerFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", InVisionViewPagerFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Picasso counts as a member dependency, not a constructor one, because it is assigned to a
    // field after construction.
    injectMembersBindings.add(picasso);
  }

  @Override
  public InVisionViewPagerFragment get() {
    InVisionViewPagerFragment result = new InVisionViewPagerFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(InVisionViewPagerFragment object) {
    object.picasso = picasso.get();
  }

}
