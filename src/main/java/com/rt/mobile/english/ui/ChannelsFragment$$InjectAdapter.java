/*
 * Supplies a ChannelsFragment with its ChromeCast, ChannelsService and Gson through Dagger's
 * binding contract. attach has to run first, because it resolves the three binding fields by key
 * from the Linker. getDependencies then reports those bindings as members-injection dependencies.
 * get and injectMembers read a value from each binding and assign it to the fragment's
 * package-visible fields.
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

// Injecting is performed by the RTApp
public final class ChannelsFragment$$InjectAdapter extends Binding<ChannelsFragment> implements MembersInjector<ChannelsFragment>, Provider<ChannelsFragment> {
    private Binding<ChromeCast> chromeCast;
    private Binding<ChannelsService> channelsService;
    private Binding<Gson> gson;

    public ChannelsFragment$$InjectAdapter() {
        // The first key is used when the fragment itself is requested and the second when only its
        // members are injected; false means each get() builds a new fragment rather than reusing
        // one.
        super("com.rt.mobile.english.ui.ChannelsFragment", "members/com.rt.mobile.english.ui.ChannelsFragment", false,
                ChannelsFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each binding is looked up by fully qualified class name, with ChannelsFragment named as
        // the requester and this adapter's class loader used to load the bound type.
        chromeCast = (Binding<ChromeCast>) linker.requestBinding("com.rt.mobile.english.ui.widget.ChromeCast", ChannelsFragment.class,
                getClass().getClassLoader());
        channelsService = (Binding<ChannelsService>) linker.requestBinding("com.rt.mobile.english.data.channels.ChannelsService",
                ChannelsFragment.class, getClass().getClassLoader());
        gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", ChannelsFragment.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three go into the members set only, because get() builds the fragment with its
        // no-argument constructor and needs nothing for construction.
        injectMembersBindings.add(chromeCast);
        injectMembersBindings.add(channelsService);
        injectMembersBindings.add(gson);
    }

    @Override
    public ChannelsFragment get() {
        ChannelsFragment result = new ChannelsFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ChannelsFragment object) {
        // The binding fields are set in attach, so calling this before attach would dereference
        // null.
        object.chromeCast = chromeCast.get();
        object.channelsService = channelsService.get();
        object.gson = gson.get();
    }
}
