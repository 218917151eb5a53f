/*
 * Turns raw touch events into tap, horizontal swipe and pinch callbacks for subclasses to
 * override. A GestureDetector handles taps and flings, while PinchState tracks the two-finger
 * distance across events. Once a pinch fires, that event is kept from the detector. onTouch always
 * returns false, so the view still handles every event itself.
 */
package com.evsanor.pressreader.android.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureTouchListener implements View.OnTouchListener {

	private final GestureDetector gD = new GestureDetector(
			new TapAndFlingListener());

	private final PinchState pinchState = new PinchState();

	private final class TapAndFlingListener extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 100;
		private static final int SWIPE_THRESHOLD_VELOCITY = 100;

		@Override
		public final boolean onSingleTapUp(MotionEvent e) {
			onTap();
			return super.onSingleTapUp(e);
		}

		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			try {
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();

				// A fling counts only when it is mostly horizontal and exceeds both thresholds of
				// 100. For example, dx -150, dy 40 and velocityX -800 call onSwipeLeft. Vertical
				// flings do nothing. Any exception is printed and the fling is still reported as
				// unhandled.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						if (diffX > 0) {
							onSwipeRight();
						} else {
							onSwipeLeft();
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
			return false;
		}
	}

	/**
	 * These hooks are empty by default, so a subclass overrides only the ones it needs.
	 */
	public void onTap() {

	}

	public void onSwipeRight() {

	}

	public void onSwipeLeft() {

	}

	public void onPinch() {

	}

	/**
	 * Pinch bookkeeping kept across events. A startDistance of -1 after reset means there is no
	 * baseline to compare against.
	 */
	private static final class PinchState {
		boolean active;
		int startDistance;
		int pointerCount;

		final void reset() {
			active = false;
			startDistance = -1;
		}

		/**
		 * Straight-line pixel distance between the first two pointers, truncated to an int. The
		 * event must have at least two pointers.
		 */
		static int distance(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (int) Math.sqrt(x * x + y * y);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Set once a pinch is detected; the gesture detector then skips the event
		boolean consume = false;

		pinchState.pointerCount = event.getPointerCount();

		// Pinch detection
		if (pinchState.active || event.getAction() == 0x105) {
			if (pinchState.active || pinchState.pointerCount > 1) {
				if (event.getAction() == 0x105) {
					// multi-touch start
					pinchState.active = true;
					pinchState.startDistance = PinchState.distance(event);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// last finger lifted
					pinchState.reset();

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (pinchState.pointerCount > 1
							&& pinchState.startDistance != -1 && Math.abs(
									pinchState.startDistance
											- PinchState.distance(event)) > 100) {
						consume = true;
						pinchState.reset();
						onPinch();
					}
				}
			}
		}

		if (!consume) {
			gD.onTouchEvent(event);
		}

		return false;
	}
}
