/*
 * Lets the dependency graph both build a ShowEpisodeActivity and fill in its showsService and gson
 * fields. attach resolves both bindings from the linker, getDependencies reports them as
 * member-injection dependencies, get constructs an instance and injects it, and injectMembers
 * copies each binding's value into the matching field, so attach must run before either get or
 * injectMembers.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.shows.ShowsService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ShowEpisodeActivity$$InjectAdapter extends Binding<ShowEpisodeActivity> implements Provider<ShowEpisodeActivity>, MembersInjector<ShowEpisodeActivity> {
  private Binding<ShowsService> showsService;
  private Binding<Gson> gson;

  public ShowEpisodeActivity$$InjectAdapter() {
    // Both a provider key and a members key are given, so the graph can supply new instances
    // through get() as well as inject members into existing ones.
    super("com.rt.mobile.english.ui.ShowEpisodeActivity", "members/com.rt.mobile.english.ui.ShowEpisodeActivity", false, ShowEpisodeActivity.class);
  }

  @Override public void attach(Linker linker) {
    showsService = (Binding<ShowsService>) linker.requestBinding("com.rt.mobile.english.data.shows.ShowsService", ShowEpisodeActivity.class, getClass().getClassLoader());
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", ShowEpisodeActivity.class, getClass().getClassLoader());
  }

  /**
   * Nothing is added to getBindings because construction takes no arguments; both fields are
   * needed only for member injection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(showsService);
    injectMembersBindings.add(gson);
  }

  /**
   * Uses the public no-arg constructor and then fills the fields, so the returned activity already
   * has both fields set.
   */
  @Override public ShowEpisodeActivity get() {
    ShowEpisodeActivity result = new ShowEpisodeActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ShowEpisodeActivity object) {
    object.showsService = showsService.get();
    object.gson = gson.get();
  }
}
