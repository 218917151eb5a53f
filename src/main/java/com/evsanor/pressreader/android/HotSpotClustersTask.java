/*
 * Loads hotspot clusters for the map's visible region and shows them as markers and as a
 * distance-sorted list. doInBackground sends the region corners, zoom, the user's last location
 * and the pattern to SearchHotZoneClusters. It totals each HotSpot's locationsTotal into the
 * activity's pendingLookups and returns two lists: clusters at index 0 and list rows at index 1.
 * onPostExecute then installs both lists, redraws every marker, updates the header count and
 * switches between the list and the empty view.
 */
package com.evsanor.pressreader.android;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.JsonWebService;
import com.evsanor.pressreader.android.core.ServiceRepository;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class HotSpotClustersTask extends AsyncTask<Object, Object, List> {
    final HotSpotMapActivity activity;
    final VisibleRegion region;
    /**
     * Taken from the camera as a float; fetchClusters truncates it, so 12.7 is sent as 12.
     */
    final float zoomLevel;

    HotSpotClustersTask(HotSpotMapActivity activity, float zoomLevel, VisibleRegion bounds) {
        this.activity = activity;
        this.zoomLevel = zoomLevel;
        this.region = bounds;
    }

    @Override
    protected final List doInBackground(Object... params) {
        JsonElement json = fetchClusters(this.region.latLngBounds.northeast.latitude, this.region.latLngBounds.northeast.longitude, this.region.latLngBounds.southwest.latitude, this.region.latLngBounds.southwest.longitude);
        if (!(json == null || isCancelled())) {
            HotSpotMapActivity hotSpotMapActivity = this.activity;
            // Shared total, reset here on the background thread before this response is summed
            // into it.
            hotSpotMapActivity.pendingLookups = 0;
            JsonArray locations = json.getAsJsonArray();
            if (!(locations == null || locations.size() <= 0)) {
                int size = locations.size();
                // Index 0 holds the clusters used for markers; index 1 holds the rows shown in the
                // list.
                List results = new ArrayList(2);
                List rawLocations = new ArrayList(size);
                results.add(rawLocations);
                for (int i = 0; i < size; i++) {
                    HotSpotMapActivity.HotSpot spot = this.activity.new HotSpot(locations.get(i).getAsJsonObject());
                    this.activity.pendingLookups += spot.locationsTotal;
                    rawLocations.add(spot);
                }
                // Differing totals mean some clusters stand for several locations. Clusters with
                // locationsTotal 1, 4 and 1 sum to 6, not 3, so each cluster is followed by its
                // moreLocations in a separate list.
                if (this.activity.pendingLookups != size) {
                    List expLocations = new ArrayList(this.activity.pendingLookups);
                    Iterator it = rawLocations.iterator();
                    while (it.hasNext()) {
                        HotSpotMapActivity.HotSpot spot2 = (HotSpotMapActivity.HotSpot) it.next();
                        expLocations.add(spot2);
                        if (spot2.moreLocations != null) {
                            expLocations.addAll(spot2.moreLocations);
                        }
                    }
                    results.add(expLocations);
                } else {
                    // Both indexes now hold the same list object, so the sort below also reorders
                    // the marker list.
                    results.add(rawLocations);
                }
                // Ascending by distance; Collections.sort is stable, so equal distances keep the
                // server's order.
                Collections.sort((List) results.get(1), new HotSpotDistanceComparator(this));
                return results;
            }
        }
        // Reached on no response, cancellation or an empty array.
        return null;
    }

    @Override
    protected final void onPostExecute(List result) {
        if (!isCancelled()) {
            if (this.activity.hotSpots != null) {
                // Empties the old list in place, which also empties visibleHotSpots when it is the
                // same object. With a null result hotSpots stays this emptied list, so the empty
                // view is shown below.
                this.activity.hotSpots.clear();
            }
            // Removes every marker before the new ones are added, so no old cluster stays on the
            // map.
            this.activity.map.clear();
            if (result != null) {
                this.activity.hotSpots = (List) result.get(0);
                this.activity.visibleHotSpots = (List) result.get(1);
            }
            this.activity.refreshList();
            if (this.activity.hotSpots == null || this.activity.hotSpots.size() == 0) {
                this.activity.listView.setVisibility(View.GONE);
                this.activity.emptyView.setVisibility(View.VISIBLE);
                this.activity.selectedHotSpot = null;
                return;
            }
            // The header reports the number of visible rows against pendingLookups, the summed
            // locationsTotal.
            this.activity.headerText.setText(PressReaderApplication.instance.getString(R.string.showing_count_total, new Object[]{Integer.valueOf(this.activity.visibleHotSpots.size()), Integer.valueOf(this.activity.pendingLookups)}));
            this.activity.listView.setVisibility(View.VISIBLE);
            this.activity.emptyView.setVisibility(View.GONE);
            for (int i = 0; i < this.activity.hotSpots.size(); i++) {
                HotSpotMapActivity.HotSpot spot = (HotSpotMapActivity.HotSpot) this.activity.hotSpots.get(i);
                spot.marker = this.activity.map.addMarker(spot.markerOptions);
                // Only the previously selected spot reopens its info window, and the list scrolls
                // to position i.
                if (spot.equals(this.activity.selectedHotSpot)) {
                    spot.marker.showInfoWindow();
                    this.activity.listView.smoothScrollToPosition(i);
                }
            }
        }
    }

    private JsonElement fetchClusters(double northEastLat, double northEastLng, double southWestLat, double southWestLng) {
        String params = String.format("zoomLevel=%s&northEastLat=%s&northEastLng=%s&southWestLat=%s&southWestLng=%s", new Object[]{Integer.valueOf((int) this.zoomLevel), Double.valueOf(northEastLat), Double.valueOf(northEastLng), Double.valueOf(southWestLat), Double.valueOf(southWestLng)});
        if (this.activity.lastMyLocation != null) {
            params = params + String.format("&myLat=%s&myLng=%s", new Object[]{Double.valueOf(this.activity.lastMyLocation.getLatitude()), Double.valueOf(this.activity.lastMyLocation.getLongitude())});
        }
        // The pattern is appended only when not empty, just as the location is appended only when
        // known.
        if (!TextUtils.isEmpty(this.activity.searchPattern)) {
            try {
                params = params + String.format("&pattern=%s", new Object[]{URLEncoder.encode(this.activity.searchPattern, "UTF-8")});
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        JsonWebService service = new JsonWebService("SponsorshipManager/SearchHotZoneClusters");
        service.extraParams = params;
        return service.execute(ServiceRepository.getDefaultService());
    }
}
