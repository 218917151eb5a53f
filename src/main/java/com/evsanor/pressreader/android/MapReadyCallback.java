/*
 * Forwards the map-ready callback to OpinionTrendsActivity.onMapLoaded, handing it the GoogleMap
 * once the Maps library has prepared it.
 */
package com.evsanor.pressreader.android;

import com.google.android.gms.maps.GoogleMap;

final class MapReadyCallback implements com.google.android.gms.maps.OnMapReadyCallback {

	final OpinionTrendsActivity activity;

	MapReadyCallback(final OpinionTrendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMapReady(final GoogleMap googleMap) {
		activity.onMapLoaded(googleMap);
	}
}
