/*
 * Dagger binding that creates MediaFragment and sets its mediaService field. attach must run
 * before get or injectMembers, because it asks the linker for the MediaService binding that
 * getDependencies reports and injectMembers reads.
 */
package com.rt.mobile.english.ui;

import com.rt.mobile.english.data.media.MediaService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.rt.mobile.english.ui.MediaFragment}.
 */
public final class MediaFragment$$InjectAdapter extends Binding<MediaFragment> implements Provider<MediaFragment>, MembersInjector<MediaFragment> {
    private Binding<MediaService> mediaService;

    public MediaFragment$$InjectAdapter() {
        // The false argument marks the binding as not a singleton, so each get call builds a new
        // fragment.
        super("com.rt.mobile.english.ui.MediaFragment", "members/com.rt.mobile.english.ui.MediaFragment", false, MediaFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        mediaService = (Binding<MediaService>) linker.requestBinding("com.rt.mobile.english.data.media.MediaService", MediaFragment.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Reported only as a members dependency, because the fragment is built with its
        // no-argument constructor.
        injectMembersBindings.add(mediaService);
    }

    @Override
    public MediaFragment get() {
        MediaFragment result = new MediaFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MediaFragment object) {
        object.mediaService = mediaService.get();
    }

}
