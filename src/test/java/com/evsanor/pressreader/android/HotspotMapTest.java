/*
 * Drives the hot spot map end to end under Robolectric. It grants the location permissions, feeds
 * a GPS fix into the shadow LocationManager, starts the app until a LocalStore screen is reached,
 * then opens the map and waits for its hot spot list to load from StubServer. It checks which
 * spots are visible and in what order. It then taps one marker with real touch events and checks
 * that marker's info window. StubServer is shared static state, so stopServer runs after each test
 * to release it.
 */
package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/** The hot spot map shows the servers' stand-in's hot spots around the phone as markers; a tap on one opens its window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotspotMapTest {
    /**
     * Runs even when an assertion fails, so a later test class never inherits a running
     * StubServer.
     */
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void hotSpotMapShowsTheStandInsHotSpotsAroundThePhone() throws Exception {
        // The phone is in the old town of stubs/server/data/hotspots.xml, its location allowed to the app.
        shadowOf(PressReaderApplication.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) PressReaderApplication.instance.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.503);
        here.setLongitude(-73.562);
        here.setTime(System.currentTimeMillis());
        // GPS is enabled before the fix is simulated, so both the provider state and the last
        // location are in place when the map asks for them.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        // The map as the base drawer's Hotspots item opens it (view.SettingsListener; this edition's drawer has none).
        StartHarness.follow(StartHarness.launch(), a -> a instanceof LocalStore, 120_000);
        HotSpotMapActivity map = (HotSpotMapActivity) StartHarness.open(IntentFactory.hotSpotMapIntent());
        // The hot spots come from the server, so the test waits for a non-empty list before
        // reading it. The map is shown before visibleHotSpots and the projection are read.
        StartHarness.idleUntil(() -> map.hotSpots != null && !map.hotSpots.isEmpty(), 30_000);
        StartHarness.show(map);
        // The spots in view around the phone, nearest first; the one in another city is left out.
        List<String> titles = new ArrayList<>();
        // Titles are collected in visibleHotSpots order so that the first entry can be checked as
        // the nearest. The list's string form is the assertion message, so a failure prints
        // everything that was visible.
        for (HotSpotMapActivity.HotSpot s : map.visibleHotSpots) titles.add(s.title);
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Harbour Front Café", "Central Library", "Old Town Hotel")));
        assertFalse(titles.toString(), titles.contains("Lakeside Books"));
        assertEquals("Harbour Front Café", titles.get(0));

        // A tap on a spot's marker opens its window.
        HotSpotMapActivity.HotSpot spot = map.hotSpots.get(2);
        // Converts the marker's map position into screen pixels with the map's current projection,
        // so the tap lands where the marker is drawn rather than at a fixed coordinate.
        Point p = map.map.getProjection().toScreenLocation(spot.marker.getPosition());
        tap(map.mapView, p.x, p.y);
        assertTrue("no window on " + spot.title, spot.marker.isInfoWindowShown());
        // A matching title proves that the window opened belongs to the tapped marker and not to
        // another one.
        assertEquals(spot.title, map.infoWindow.titleText.getText().toString());
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }

    /**
     * Sends a down and then an up at the same point, 50 ms apart, through dispatchTouchEvent. The
     * map's own touch handling and hit testing therefore see a tap. Both events share one down
     * time, as a single gesture requires.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
