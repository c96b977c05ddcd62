/*
 * Reports whether Google Play services can be used on this device: any status other than
 * ConnectionResult.SUCCESS counts as unavailable.
 */
package com.rt.mobile.english.data;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class ApiAvailability {

    public static boolean isGMSAvailable(Context context) {
        int playServices = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context);
        return playServices == ConnectionResult.SUCCESS;
    }

}
