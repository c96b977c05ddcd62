/*
 * Creates ChannelFragment instances for Dagger and fills their three injected fields. The Linker
 * calls attach first, which looks up the ChromeCast, Gson and ChannelsService bindings by their
 * key strings. getDependencies then reports those bindings as members-injection dependencies. get
 * and injectMembers read each binding and assign it to the fragment, so they rely on attach having
 * run.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.channels.ChannelsService;
import com.rt.mobile.english.ui.widget.ChromeCast;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/** Injection for Dagger compiler. */
public final class ChannelFragment$$InjectAdapter extends Binding<ChannelFragment>
    implements Provider<ChannelFragment>, MembersInjector<ChannelFragment> {
  private Binding<ChromeCast> chromeCast;
  private Binding<Gson> gson;
  private Binding<ChannelsService> channelsService;

  public ChannelFragment$$InjectAdapter() {
    // The first key is the provider key and the second the members-injection key; NOT_SINGLETON
    // makes every get build a new fragment.
    super("com.rt.mobile.english.ui.ChannelFragment", "members/com.rt.mobile.english.ui.ChannelFragment", NOT_SINGLETON, ChannelFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    chromeCast = (Binding<ChromeCast>) linker.requestBinding("com.rt.mobile.english.ui.widget.ChromeCast", ChannelFragment.class, getClass().getClassLoader());
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", ChannelFragment.class, getClass().getClassLoader());
    channelsService = (Binding<ChannelsService>) linker.requestBinding("com.rt.mobile.english.data.channels.ChannelsService", ChannelFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(chromeCast);
    injectMembersBindings.add(gson);
    injectMembersBindings.add(channelsService);
  }

  @Override
  public ChannelFragment get() {
    ChannelFragment result = new ChannelFragment();
    // Fields are assigned after the no-argument constructor returns, so the constructor cannot see
    // them.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChannelFragment object) {
    object.chromeCast = chromeCast.get();
    object.gson = gson.get();
    object.channelsService = channelsService.get();
  }
}
