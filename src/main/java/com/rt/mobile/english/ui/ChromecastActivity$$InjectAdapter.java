/*
 * Supplies ChromecastActivity with its ChromeCast through Dagger. attach resolves the binding by
 * class name and getDependencies declares it as a members-injection dependency. injectMembers
 * assigns the binding's value to the activity's field, and get builds an activity with its
 * no-argument constructor before injecting it.
 */
package com.rt.mobile.english.ui;

import com.rt.mobile.english.ui.widget.ChromeCast;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

// Injecting is performed by the RTApp
public final class ChromecastActivity$$InjectAdapter extends Binding<ChromecastActivity> implements MembersInjector<ChromecastActivity>, Provider<ChromecastActivity> {
    private Binding<ChromeCast> chromeCast;

    public ChromecastActivity$$InjectAdapter() {
        super("com.rt.mobile.english.ui.ChromecastActivity", "members/com.rt.mobile.english.ui.ChromecastActivity",
                false, ChromecastActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        chromeCast = (Binding<ChromeCast>) linker.requestBinding("com.rt.mobile.english.ui.widget.ChromeCast", ChromecastActivity.class,
                getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The binding is needed only for members, since construction takes no arguments.
        injectMembersBindings.add(chromeCast);
    }

    @Override
    public ChromecastActivity get() {
        ChromecastActivity result = new ChromecastActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ChromecastActivity object) {
        // attach must have run first, or the binding field is still null.
        object.chromeCast = chromeCast.get();
    }
}
