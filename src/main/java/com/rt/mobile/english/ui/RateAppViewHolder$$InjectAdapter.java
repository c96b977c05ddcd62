/*
 * Lets the dependency graph fill the appEventCounter field of a RateAppViewHolder that already
 * exists. attach asks the linker for the AppEventCounter binding, getDependencies reports it as a
 * member-injection dependency, and injectMembers copies its value into the field, so attach has to
 * run before injectMembers.
 */
package com.rt.mobile.english.ui;

import com.rt.mobile.english.data.AppEventCounter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class RateAppViewHolder$$InjectAdapter extends Binding<RateAppViewHolder> implements MembersInjector<RateAppViewHolder> {
  private Binding<AppEventCounter> appEventCounter;

  public RateAppViewHolder$$InjectAdapter() {
    // The provider key is null, so this binding can only inject members into a holder; it offers
    // no get() that constructs one.
    super(null, "members/com.rt.mobile.english.ui.RateAppViewHolder", false, RateAppViewHolder.class);
  }

  @Override public void attach(Linker linker) {
    appEventCounter = (Binding<AppEventCounter>) linker.requestBinding("com.rt.mobile.english.data.AppEventCounter", RateAppViewHolder.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(appEventCounter);
  }

  @Override public void injectMembers(RateAppViewHolder object) {
    // Fills only appEventCounter; any other injected field of the holder is left as it was.
    object.appEventCounter = appEventCounter.get();
  }
}
