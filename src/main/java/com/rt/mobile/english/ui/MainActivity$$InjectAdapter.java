/*
 * Dagger binding that builds MainActivity and fills its appEventCounter and editionManager fields.
 * attach must run before get or injectMembers, because it asks the linker for the two dependency
 * bindings that getDependencies reports and injectMembers reads through get(). get creates a new
 * activity object with the no-argument constructor and then injects it.
 */
package com.rt.mobile.english.ui;

import com.rt.mobile.english.data.AppEventCounter;
import com.rt.mobile.english.data.EditionManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.rt.mobile.english.ui.MainActivity}.
 */
public final class MainActivity$$InjectAdapter extends Binding<MainActivity> implements Provider<MainActivity>, MembersInjector<MainActivity> {
    private Binding<AppEventCounter> appEventCounter;
    private Binding<EditionManager> editionManager;

    public MainActivity$$InjectAdapter() {
        // The third argument, false, marks the binding as not a singleton, so each get call builds
        // a new instance.
        super("com.rt.mobile.english.ui.MainActivity", "members/com.rt.mobile.english.ui.MainActivity", false, MainActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        // Both requests name MainActivity as the requester and pass this class's loader so the
        // linker can resolve the keys by name. The fields stay null until attach runs.
        appEventCounter = (Binding<AppEventCounter>) linker.requestBinding("com.rt.mobile.english.data.AppEventCounter", MainActivity.class, getClass().getClassLoader());
        editionManager = (Binding<EditionManager>) linker.requestBinding("com.rt.mobile.english.data.EditionManager", MainActivity.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only members dependencies are reported, because construction takes no arguments and
        // every dependency arrives through field injection.
        injectMembersBindings.add(appEventCounter);
        injectMembersBindings.add(editionManager);
    }

    @Override
    public MainActivity get() {
        MainActivity result = new MainActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MainActivity object) {
        object.appEventCounter = appEventCounter.get();
        object.editionManager = editionManager.get();
    }

}
