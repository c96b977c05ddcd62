package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.shows.ShowsService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding <EpisodesActivity>} implementation which injects the right dependencies in annotated fields
 * and methods in the {@link EpisodesActivity} object.
 * This class was created automatically by dagger.
 */
public final class EpisodesActivity$$InjectAdapter extends Binding<EpisodesActivity> implements Provider<EpisodesActivity>, MembersInjector<EpisodesActivity> {

    private Binding<com.rt.mobile.english.data.shows.ShowsService> showsService;
    private Binding<com.google.gson.Gson> gson;

    /**
     * Creates a binding to the {@link EpisodesActivity} object's member fields.
     */
    public EpisodesActivity$$InjectAdapter() {
        // First key is for providing instances, second for members injection. false marks the
        // binding as not a singleton.
        super("com.rt.mobile.english.ui.EpisodesActivity", "members/com.rt.mobile.english.ui.EpisodesActivity", false,
                EpisodesActivity.class);
    }

    /**
     * Links the dependencies required by the {@link EpisodesActivity} object's member fields to their
     * Binding objects.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Keys are fully qualified type names and must match bindings supplied to the graph, or
        // linking fails.
        showsService = (Binding<com.rt.mobile.english.data.shows.ShowsService>) linker
                .requestBinding("com.rt.mobile.english.data.shows.ShowsService", EpisodesActivity.class,
                        getClass().getClassLoader());
        gson = (Binding<com.google.gson.Gson>) linker.requestBinding("com.google.gson.Gson", EpisodesActivity.class,
                getClass().getClassLoader());
    }

    /**
     * Adds the dependencies of the {@link EpisodesActivity} object's member fields to the {@code Set}
     * of required bindings
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both are members-injection dependencies only, because the activity takes nothing through
        // its constructor.
        injectMembersBindings.add(showsService);
        injectMembersBindings.add(gson);
    }

    /**
     * Returns a fully-injected instance of the {@link EpisodesActivity} object.
     */
    @Override
    public EpisodesActivity get() {
        EpisodesActivity result = new EpisodesActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Injects the dependencies of the {@link EpisodesActivity} object's member fields with their
     * required values
     */
    @Override
    public void injectMembers(EpisodesActivity object) {
        // attach must have run first, since both bindings are null before it.
        object.showsService = showsService.get();
        object.gson = gson.get();
    }
}
