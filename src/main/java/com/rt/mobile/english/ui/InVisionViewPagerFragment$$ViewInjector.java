/*
 * Binds the views of InVisionViewPagerFragment's layout: inject finds each view by id in the given
 * source and assigns it to the matching package-private field, and reset clears those fields
 * again. findRequiredView fails when an id is missing, so the inflated layout must contain all
 * five views. The quoted field names appear only in that failure message.
 */
package com.rt.mobile.english.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rt.mobile.english.R;

public class InVisionViewPagerFragment$$ViewInjector {
    /**
     * source is the root view the fragment inflated in onCreateView; the Finder decides how the id
     * lookup is done on it.
     */
    public static void inject(ButterKnife.Finder finder, final InVisionViewPagerFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.photo_descr, "field 'imageDescrView'");
        target.imageDescrView = (TextView) view;
        view = finder.findRequiredView(source, R.id.photo_copyright, "field 'imageCopyView'");
        target.imageCopyView = (TextView) view;
        view = finder.findRequiredView(source, R.id.root_frame, "field 'RootFrame'");
        target.RootFrame = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.bloc_description, "field 'Bloc_description'");
        target.Bloc_description = view;
        target.imageView = (ImageView) finder.findRequiredView(source, R.id.gallery_image, "field 'imageView'");
    }

    /**
     * Drops the fragment's references to the bound views; any code touching these fields
     * afterwards sees null.
     */
    public static void reset(InVisionViewPagerFragment target) {
        target.imageDescrView = null;
        target.imageCopyView = null;
        target.RootFrame = null;
        target.Bloc_description = null;
        target.imageView = null;
    }
}
