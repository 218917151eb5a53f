// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (Google Play services, play-services-basement):
// there is no Google Play services app here, so it answers SERVICE_MISSING.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
