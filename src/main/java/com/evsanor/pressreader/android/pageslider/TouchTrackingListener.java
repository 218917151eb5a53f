/*
 * Only records the touched view as the slider's titleView; returning false leaves the touch to the
 * view's own handling.
 */
package com.evsanor.pressreader.android.pageslider;

import android.view.MotionEvent;
import android.view.View;

final class TouchTrackingListener implements View.OnTouchListener {
    final PageSliderView slider;

    TouchTrackingListener(PageSliderView slider) {
        this.slider = slider;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        slider.titleView = v;
        return false;
    }
}
