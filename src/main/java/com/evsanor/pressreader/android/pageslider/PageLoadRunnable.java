/*
 * Hands the slider's high-quality task to its task runner, and does nothing when either is null or
 * the slider's activity is finishing.
 */
package com.evsanor.pressreader.android.pageslider;

import android.app.Activity;

final class PageLoadRunnable implements Runnable {
    final PageSliderView view;

    PageLoadRunnable(PageSliderView pageSliderView) {
        this.view = pageSliderView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The cast assumes the slider's context is an Activity.
        if (this.view.highQualityTask == null || this.view.taskRunner == null || ((Activity) this.view.getContext()).isFinishing()) {
            return;
        }
        this.view.taskRunner.submit(this.view.highQualityTask);
    }
}
