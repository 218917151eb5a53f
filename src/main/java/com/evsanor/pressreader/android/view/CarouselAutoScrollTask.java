/*
 * Runs one self-rescheduling step of the carousel's auto-scroll. Each run may advance one item by
 * faking a D-pad key press in the current direction, then queues itself again. The loop stops only
 * once the activity is finishing.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.SpinnerAdapter;

final class CarouselAutoScrollTask implements Runnable {
	final CarouselView carousel;

    CarouselAutoScrollTask(CarouselView carousel) {
        this.carousel = carousel;
    }

    @Override
    public final void run() {
        if(!((Activity) carousel.getContext()).isFinishing()) {
            SpinnerAdapter adapter = carousel.getAdapter();
            // The step is skipped while auto-scroll is off, while there is at most one item, or
            // when a touch happened within the last second. It is still rescheduled in each of
            // these cases.
            if(carousel.autoScrollEnabled && adapter != null && adapter.getCount() > 1 && Math.abs(carousel.lastTouchTime - System.currentTimeMillis()) > 1000L) {
                int keyCode = carousel.scrollForward ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
                carousel.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            }
            carousel.scheduleAutoScroll(CarouselView.autoScrollDelay);
        }
    }
}
