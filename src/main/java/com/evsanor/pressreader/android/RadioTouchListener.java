/*
 * Feeds every touch to the gesture detector and always consumes the event. When the finger lifts,
 * it carries out the playback action that a gesture left pending.
 */
package com.evsanor.pressreader.android;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class RadioTouchListener implements View.OnTouchListener {
    final GestureDetector detector;
    final Radio radio;

    RadioTouchListener(Radio radio, GestureDetector gestureDetector) {
        this.radio = radio;
        this.detector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // On finger up, runs the action that the gesture left pending
        if (!this.detector.onTouchEvent(event) && (event.getAction() & 255) == 1 && this.radio.pendingMode != 0) {
            // A non-zero pendingMode, minus one, indexes playbackStateMap. A mapped value of 1
            // stops, 2 pauses, 3 seeks forward and 4 seeks back; any other value does nothing.
            switch (RadioSwitchMap.playbackStateMap[this.radio.pendingMode - 1]) {
                case 1:
                    this.radio.stop();
                    break;
                case 2:
                    this.radio.pause();
                    break;
                case 3:
                    this.radio.seekForward();
                    break;
                case 4:
                    this.radio.seekBackward();
                    break;
                default:
                    break;
            }
            // Cleared after acting, so a pending action fires only once, even when its mapped
            // value did nothing.
            this.radio.pendingMode = 0;
        }
        // Returning true keeps the rest of the touch stream coming to this listener, including the
        // up event that fires the action.
        return true;
    }
}
