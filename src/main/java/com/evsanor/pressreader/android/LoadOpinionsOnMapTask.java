/*
 * Loads opinion areas for the visible map region off the main thread and draws each one as a
 * circle. doInBackground passes the region's north-east and south-west corners to fetchOpinions.
 * That method builds a query from the zoom, the corners, the user location when known and at most
 * one filter, then calls a JSON web service. On the main thread, onPostExecute clears the
 * activity's circle list and the map. It then adds one circle per array entry and keeps each in
 * the activity's circles list, which map taps later search.
 */
package com.evsanor.pressreader.android;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.JsonWebService;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class LoadOpinionsOnMapTask extends AsyncTask {
  final OpinionTrendsActivity activity;
  final float zoom;
  final VisibleRegion region;

  LoadOpinionsOnMapTask(OpinionTrendsActivity activity, float zoom, VisibleRegion region) {
    this.activity = activity;
    this.zoom = zoom;
    this.region = region;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    return fetchOpinions(region.latLngBounds.northeast.latitude, region.latLngBounds.northeast.longitude, region.latLngBounds.southwest.latitude, region.latLngBounds.southwest.longitude);
  }

  @Override
  protected final void onPostExecute(Object result) {
    JsonElement element = (JsonElement) result;

    // A cancelled task leaves the existing circles and map untouched.
    if (!isCancelled()) {
      activity.circles.clear();
      // GoogleMap.clear removes every overlay on the map, not only the circles tracked in the
      // list.
      activity.map.clear();

      // A null or non-array response leaves the map empty, since it was already cleared above.
      if (element != null && element.isJsonArray()) {
        int i = 0;
        JsonArray array = element.getAsJsonArray();
        int colorStroke = activity.getResources().getColor(R.color.opinion_stroke);
        int colorFill = activity.getResources().getColor(R.color.opinion_fill);
        Object object = null;
        while (i < array.size()) {
          object = array.get(i).getAsJsonObject();
          // Each entry must hold a Center object with numeric Lat and Lng, plus a numeric Radius.
          JsonObject center = ((JsonObject) object).get("Center").getAsJsonObject();
          CircleOptions options = new CircleOptions();
          options.center(new LatLng(center.getAsJsonPrimitive("Lat").getAsDouble(), center.getAsJsonPrimitive("Lng").getAsDouble()));
          // CircleOptions measures the radius in metres.
          options.radius(((JsonObject) object).getAsJsonPrimitive("Radius").getAsDouble());
          options.strokeColor(colorStroke);
          // The stroke is 2 dp converted to pixels for the screen density.
          options.strokeWidth(ScreenUtils.dpToPx(2));
          options.fillColor(colorFill);
          // The Circle returned by addCircle is stored so taps can later be matched against it.
          activity.circles.add(activity.map.addCircle(options));

          i++;
        }
      }
    }
  }

  /**
   * Builds the request on the background thread and runs it there synchronously.
   */
  private JsonElement fetchOpinions(double northEastLat, double northEastLng, double southWestLat, double southWestLng) {
    JsonWebService request;
    // The zoom is truncated to int, so 12.7 is sent as zoomLevel=12. Coordinates are formatted
    // with %s, which gives their Double.toString text.
    String params = String.format("zoomLevel=%s&northEastLat=%s&northEastLng=%s&southWestLat=%s&southWestLng=%s",
        (int) this.zoom, northEastLat, northEastLng, southWestLat, southWestLng);
    // The user's position is appended only when a location is known.
    if (this.activity.userLocation != null) {
      params = String.format("%s&myLat=%s&myLng=%s", params, this.activity.userLocation.getLatitude(), this.activity.userLocation.getLongitude());
    }

    String controller;

    // opinionsFilter takes precedence: when both filters are set, only opinionsFilter is sent.
    // Either filter selects the online map controller, and with neither set the offline map
    // controller is used.
    if (!TextUtils.isEmpty(this.activity.opinionsFilter)) {
      try {
        // The filter is URL-encoded as UTF-8. If encoding threw, the filter would be left out but
        // the online controller would still be chosen.
        params = String.format("%s&opinionsFilter=%s", params, URLEncoder.encode(this.activity.opinionsFilter, "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      controller = "opinions/OpinionsOnlineMap";

    } else if (!TextUtils.isEmpty(this.activity.trendsFilter)) {
      try {
        params = String.format("%s&trendsFilter=%s", params, URLEncoder.encode(this.activity.trendsFilter, "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      // trendsFilter is consulted only when opinionsFilter is empty or null.
      controller = "opinions/OpinionsOnlineMap";
    } else {
      controller = "opinions/OpinionsOfflineMap";
    }

    // extraParams carries the built query string to the service.
    request = new JsonWebService(controller);
    request.extraParams = params;

    // The result goes straight to onPostExecute, which checks for null and non-array values.
    return request.execute(ServiceRepository.getDefaultService());
  }
}
