/*
 * Opens a hot spot's position in whichever app handles geo URIs. The same coordinates serve as
 * both centre and query, and Locale.US keeps the decimal point a dot, so 45.5, -73.6 becomes
 * "geo:45.500000,-73.600000?q=45.500000,-73.600000". Failures in building or starting the intent
 * are caught and printed, including an ActivityNotFoundException when no such app exists and a
 * null tag.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Locale;

/**
 * Opens the way to a hot spot in an outside map app; the clicked view's tag must hold the HotSpot.
 */
final class HotSpotDistanceClickListener implements View.OnClickListener {
    final HotSpotMapActivity activity;

    HotSpotDistanceClickListener(HotSpotMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        HotSpotMapActivity.HotSpot hotSpot = (HotSpotMapActivity.HotSpot) v.getTag();
        try {
            Intent viewIntent = new Intent("android.intent.action.VIEW");
            viewIntent.setData(Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f", hotSpot.latitude,
                    hotSpot.longitude, hotSpot.latitude, hotSpot.longitude)));
            this.activity.startActivity(viewIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
