/*
 * Delayed second half of a row tap: it tells the slider's listener, if one is still set, that the
 * slider was dismissed.
 */
package com.evsanor.pressreader.android.pageslider;

final class RowDelayedRunnable implements Runnable {
    final RowClickListener clickListener;

    RowDelayedRunnable(RowClickListener rowClickListener) {
        this.clickListener = rowClickListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The listener is read again at run time, so one cleared during the 50 ms delay is
        // skipped.
        if (this.clickListener.sliderView.listener != null) {
            this.clickListener.sliderView.listener.onDismiss();
        }
    }
}
