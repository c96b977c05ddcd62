/*
 * Shows one gallery picture with its caption and author inside GalleryPhotosActivity. The picture
 * arrives as JSON text in the arguments via newInstance and is parsed in onCreate. Views are bound
 * in onCreateView, and onActivityCreated loads the image with Picasso and fills in the text.
 * Dependencies are injected in onAttach, which runs before those steps, so picasso is set when
 * first used. Tapping the root frame asks the activity to toggle the description block, while
 * hideDescription and visiblyDescription set its visibility directly.
 */
package com.rt.mobile.english.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.service.AnalyticsService;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class InVisionViewPagerFragment extends Fragment {

    private static final String IMAGE_DATA_EXTRA = "extra_picture_data";
    private InVisionPictureItem inVisionPictureItem;
    @InjectView(R.id.photo_descr) TextView imageDescrView;
    @InjectView(R.id.photo_copyright) TextView imageCopyView;
    @InjectView(R.id.root_frame) FrameLayout RootFrame;
    @InjectView(R.id.bloc_description) View Bloc_description;
    @InjectView(R.id.gallery_image) ImageView imageView;
    @Inject Picasso picasso;
    @Inject AnalyticsService analyticsService;

    /**
     * The item travels as JSON text in the arguments Bundle, which Android restores when it
     * recreates the fragment; the text needs at least an "image" key for fromJSON to accept it.
     */
    public static InVisionViewPagerFragment newInstance(String inVisionPictureItem, int position) {
        InVisionViewPagerFragment f = new InVisionViewPagerFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_DATA_EXTRA, inVisionPictureItem);
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injection must happen here, before onCreate and view creation, because onActivityCreated
        // reads picasso.
        RTApp.get(activity).inject(this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String inVisionPictureItemString = null;
        if (getArguments() != null) {
            inVisionPictureItemString = getArguments().getString(IMAGE_DATA_EXTRA);
        }
        try {
            // Parsing happens once per fragment instance; if the JSON text is invalid the
            // exception is printed and inVisionPictureItem stays null.
            inVisionPictureItem = InVisionPictureItem.fromJSON(new JSONObject(inVisionPictureItemString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.in_vision_gallery, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.getInstance().sendAnalytics(getActivity(), getString(R.string.analytics_gallery_image));
        // fit() waits for the ImageView to be measured and sizes the image to it; centerInside
        // keeps the whole picture visible, and the placeholder shows both while loading and on
        // failure.
        picasso.load(inVisionPictureItem.getImageUrl())
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .fit()
                .centerInside()
                .into(imageView);
        imageDescrView.setText(inVisionPictureItem.getTitle());
        imageCopyView.setText(inVisionPictureItem.getAuthor());
        RootFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true when the description block is currently visible and false otherwise,
                // together with the block view; the cast assumes the host activity is a
                // GalleryPhotosActivity.
                if (Bloc_description.getVisibility() == View.VISIBLE) {
                        ((GalleryPhotosActivity) getActivity()).HideDescriptionAndToolbar(true, Bloc_description);
                }  else {
                        ((GalleryPhotosActivity) getActivity()).HideDescriptionAndToolbar(false, Bloc_description);
                }
            }
        });
    }

    public void hideDescription() {
        Bloc_description.setVisibility(View.GONE);
    }

    public void visiblyDescription() {
        Bloc_description.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the drawable releases the view's hold on the loaded image when the fragment is
        // destroyed.
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }
}
