/*
 * Posted by AutoHideTask onto the slider's handler; it hides the slider only while the pages
 * layout is still visible.
 */
package com.evsanor.pressreader.android.pageslider;

final class AutoHideRunnable implements Runnable {
    final AutoHideTask task;

    AutoHideRunnable(AutoHideTask task) {
        this.task = task;
    }

    public final void run() {
        if (PageSliderView.isViewVisible(task.slider.pagesLayout)) {
            task.slider.setSliderVisible(false, false);
        }
    }
}
