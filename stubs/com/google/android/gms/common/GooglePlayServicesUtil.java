// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (Google Play services, play-services-basement):
// the phone it stands for has Google Play services (the Maps stand-in draws its maps), so it answers SUCCESS.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
