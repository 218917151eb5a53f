package com.evsanor.pressreader.android;

import com.google.android.gms.maps.c;

/**
 * Passes the ready map on to the activity.
 */
final class MapReadyCallback implements com.google.android.gms.maps.k {

	final OpinionTrendsActivity activity;

	MapReadyCallback(final OpinionTrendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(final c googleMap) {
		activity.onMapLoaded(googleMap);
	}
}
