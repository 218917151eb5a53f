/*
 * Asks the SearchHotZoneClustersWithBounds service for the area holding the hotspots that match
 * the activity's search pattern, then moves the map camera on the UI thread. fetchBounds parses
 * the returned corners and keeps the nearest returned location in nearestSpot. onPostExecute
 * either zooms to fit the bounds or recentres at the current zoom on the user or the nearest spot.
 * When no bounds came back, it falls back to a search of the visible region.
 */
package com.evsanor.pressreader.android;

import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.JsonWebService;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class HotSpotBoundsTask extends AsyncTask<Object, Object, LatLngBounds> {
    /**
     * Closest location in the last response; written on the background thread in fetchBounds and
     * read in onPostExecute.
     */
    private HotSpotMapActivity.HotSpot nearestSpot;
    final HotSpotMapActivity activity;
    final int zoomLevel;

    HotSpotBoundsTask(HotSpotMapActivity activity, int zoomLevel) {
        this.activity = activity;
        this.zoomLevel = zoomLevel;
    }

    @Override
    protected final LatLngBounds doInBackground(Object... params) {
        return fetchBounds();
    }

    @Override
    protected final void onPostExecute(LatLngBounds result) {
        if (!isCancelled()) {
            if (result != null) {
                // Longitude width of the bounds. A box that crosses the antimeridian has NE west
                // of SW: SW 170 and NE -170 give -340, corrected to 20 degrees.
                double spanDegrees = result.northeast.longitude - result.southwest.longitude;
                if (spanDegrees < 0.0d) {
                    spanDegrees += 360.0d;
                }
                // Deepest zoom at which the whole span fits the map width, taking a 256-pixel
                // world at zoom 0. A 1024-pixel map and a 90 degree span give
                // floor(log2(1024*360/90/256)) = floor(log2 16) = 4. If that is above the current
                // zoom, the camera fits the bounds with 40 dp padding.
                if (Math.floor(Math.log(((((double) this.activity.mapView.getWidth()) * 360.0d) / spanDegrees) / 256.0d) / Math.log(2.0d)) > ((double) this.activity.map.getCameraPosition().zoom)) {
                    this.activity.map.moveCamera(CameraUpdateFactory.newLatLngBounds(result, ScreenUtils.dpToPx(40)));
                } else if (this.activity.lastMyLocation == null || !result.contains(new LatLng(this.activity.lastMyLocation.getLatitude(), this.activity.lastMyLocation.getLongitude()))) {
                    // nearestSpot is set only when the response had locations; an empty list
                    // leaves it null, and the centre of the bounds is used instead.
                    LatLng defaultPosition = this.nearestSpot != null ? new LatLng(this.nearestSpot.latitude, this.nearestSpot.longitude) : result.getCenter();
                    // The bounds already fit at the current zoom, so only the target changes; the
                    // user is unknown or outside them, so the nearest spot is centred instead.
                    CameraPosition.Builder builder = new CameraPosition.Builder();
                    builder.target(defaultPosition);
                    builder.zoom(this.activity.map.getCameraPosition().zoom);
                    this.activity.map.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
                } else {
                    // The user lies inside bounds that already fit, so the camera centres on the
                    // user at the unchanged zoom.
                    LatLng latLng = new LatLng(this.activity.lastMyLocation.getLatitude(), this.activity.lastMyLocation.getLongitude());
                    CameraPosition.Builder builder2 = new CameraPosition.Builder();
                    builder2.target(latLng);
                    builder2.zoom(this.activity.map.getCameraPosition().zoom);
                    this.activity.map.moveCamera(CameraUpdateFactory.newCameraPosition(builder2.build()));
                }
            } else {
                // A null result means no response, cancellation or a zero corner, so the map shows
                // whatever matches the current view instead.
                this.activity.searchVisibleRegion(this.activity.map.getCameraPosition());
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    private LatLngBounds fetchBounds() {
        LatLngBounds bounds = null;
        String params = null;
        try {
            // The pattern is URL-encoded as UTF-8 so spaces and symbols survive the query string.
            params = String.format("zoomLevel=%s&pattern=%s", new Object[]{Integer.valueOf(this.zoomLevel), URLEncoder.encode(this.activity.searchPattern, "UTF-8")});
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (this.activity.lastMyLocation != null) {
            params = params + String.format("&myLat=%s&myLng=%s", new Object[]{Double.valueOf(this.activity.lastMyLocation.getLatitude()), Double.valueOf(this.activity.lastMyLocation.getLongitude())});
        }
        JsonWebService service = new JsonWebService("SponsorshipManager/SearchHotZoneClustersWithBounds");
        service.extraParams = params;
        JsonElement response = service.execute(ServiceRepository.getDefaultService());
        JsonObject json = response != null ? response.getAsJsonObject() : null;
        if (!(json == null || isCancelled())) {
            HotSpotMapActivity hotSpotMapActivity = this.activity;
            // Resets the activity's shared lookup total from this background thread.
            hotSpotMapActivity.pendingLookups = 0;
            // A value of exactly 0.0 in any of the four corner fields counts as no bounds, and
            // null is returned.
            if ((json.getAsJsonPrimitive("NELat").getAsDouble() == 0.0d || json.getAsJsonPrimitive("NELng").getAsDouble() == 0.0d || json.getAsJsonPrimitive("SWLat").getAsDouble() == 0.0d || json.getAsJsonPrimitive("SWLng").getAsDouble() == 0.0d ? 1 : null) == null) {
                JsonArray locations = json.getAsJsonArray("Locations");
                if (locations != null && locations.size() > 0) {
                    for (int i = 0; i < locations.size(); i++) {
                        HotSpotMapActivity.HotSpot spot = this.activity.new HotSpot(locations.get(i).getAsJsonObject());
                        // Keeps the smallest distance; on a tie the earlier location stays.
                        if (this.nearestSpot == null || spot.distance < this.nearestSpot.distance) {
                            this.nearestSpot = spot;
                        }
                    }
                }
                bounds = new LatLngBounds(new LatLng(json.getAsJsonPrimitive("SWLat").getAsDouble(), json.getAsJsonPrimitive("SWLng").getAsDouble()), new LatLng(json.getAsJsonPrimitive("NELat").getAsDouble(), json.getAsJsonPrimitive("NELng").getAsDouble()));
            }
        }
        return bounds;
    }
}
