/*
 * Records each touched view as the slider's titleView and shows the slider once it is ready and
 * its pages are loaded. Returning false lets the view still handle the touch.
 */
package com.evsanor.pressreader.android.pageslider;

import android.view.MotionEvent;
import android.view.View;

final class TouchShowListener implements View.OnTouchListener {
    final PageSliderView slider;

    TouchShowListener(PageSliderView slider) {
        this.slider = slider;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        slider.titleView = v;
        if (!slider.isNotReady() && slider.pagesReady) {
            slider.setSliderVisible(true, false);
        }
        return false;
    }
}
