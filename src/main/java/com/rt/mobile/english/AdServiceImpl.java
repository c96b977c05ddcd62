/*
 * Supplies the ad view: each call logs the request and returns a new, empty view group built from
 * the context given at construction, padded top and bottom.
 */
package com.rt.mobile.english;

import android.content.Context;
import android.view.ViewGroup;

import com.elvishew.xlog.XLog;
import com.rt.mobile.english.service.AdService;

public class AdServiceImpl implements AdService {

    private Context context;

    public AdServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public ViewGroup getAdView() {
        XLog.tag("AdService").i("Google ads");
        // Empty padded placeholder instead of a real ad view
        ViewGroup mAdLayout = new ViewGroup(context) {
            // ViewGroup declares onLayout as abstract, so the anonymous subclass gives it an empty
            // body and places no children.
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) { }
        };
        // Padding values are in pixels: 50 above, 50 below, none at the sides.
        mAdLayout.setPadding(0, 50, 0, 50);
        return mAdLayout;
    }

}
