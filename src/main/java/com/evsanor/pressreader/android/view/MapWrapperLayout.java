/*
 * Forwards touches to a view shown as a Google Maps marker info window, so that view's own
 * controls receive them, shifting each touch into that view's coordinates from the marker's
 * on-screen position. Callers set map and infoWindowOffsetY directly and the marker and view
 * through setMarkerWithInfoWindow.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MapWrapperLayout extends FrameLayout
{
	
	public com.google.android.gms.maps.GoogleMap map;
	private com.google.android.gms.maps.model.Marker markerWithInfo;
	private View infoWindowView;
	/**
	 * Added to the vertical shift: the gap between the marker point and the bottom edge of the
	 * info window.
	 */
	public int infoWindowOffsetY;

	public MapWrapperLayout(Context context)
	{
		super(context);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setMarkerWithInfoWindow(com.google.android.gms.maps.model.Marker m, View v) {
		markerWithInfo = m;
		infoWindowView = v;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		// Touches go to the info window only while the marker reports true from isInfoWindowShown() and the map
		// and view are set; otherwise normal dispatch runs.
		if(markerWithInfo != null && markerWithInfo.isInfoWindowShown() && map != null && infoWindowView != null) {
			Point point = map.getProjection().toScreenLocation(markerWithInfo.getPosition());
			MotionEvent newEvent = MotionEvent.obtain(ev);
			// Example: marker at screen (300, 500), window 200 by 100, offset 20; a touch at (250,
			// 430) becomes (250 − 300 + 100, 430 − 500 + 100 + 20) = (50, 50) inside the window.
			newEvent.offsetLocation(
                -point.x + infoWindowView.getWidth() / 2,
				-point.y + infoWindowView.getHeight() + infoWindowOffsetY);

			result = infoWindowView.dispatchTouchEvent(newEvent);
		}
		// Normal dispatch still runs when the info window view does not consume the event.
		return (result || super.dispatchTouchEvent(ev));
	}
}
