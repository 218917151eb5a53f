/*
 * Click listener for hotspot rows on the map screen: it reads the HotSpot stored as the view's tag
 * and opens the phone dialer prefilled with that hotspot's contact.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

final class DialClickListener implements android.view.View.OnClickListener {

	DialClickListener(HotSpotMapActivity hotspotmapactivity) {
		activity = hotspotmapactivity;
	}

	@Override
	public final void onClick(View view) {
		HotSpotMapActivity.HotSpot hotspot = (HotSpotMapActivity.HotSpot)view.getTag();
		// A null or empty contact does nothing.
		if(!TextUtils.isEmpty(hotspot.contact)) {
			try {
				Intent intent = new Intent("android.intent.action.DIAL", Uri.fromParts("tel", hotspot.contact, null));
				activity.startActivity(intent);
			}
			catch(Exception exception) {
				// If no app handles the dial intent startActivity throws; the error is only
				// logged.
				exception.printStackTrace();
			}
		}
	}

	final HotSpotMapActivity activity;
}
