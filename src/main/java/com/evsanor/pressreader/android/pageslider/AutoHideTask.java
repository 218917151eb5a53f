/*
 * Timer callback that does no UI work on the timer thread; it posts an AutoHideRunnable to the
 * slider's handler instead.
 */
package com.evsanor.pressreader.android.pageslider;

import java.util.TimerTask;

final class AutoHideTask extends TimerTask {
    final PageSliderView slider;

    AutoHideTask(PageSliderView slider) {
        this.slider = slider;
    }

    public final void run() {
        slider.handler.post(new AutoHideRunnable(this));
    }
}
