/*
 * Posted with a delay after a different page is picked. It then calls the slider listener's
 * onShow, unless the slider has been released or has no listener.
 */
package com.evsanor.pressreader.android.pageslider;

final class DeferredUpdateRunnable implements Runnable {
    final PageItemClickListener clickListener;

    DeferredUpdateRunnable(PageItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void run() {
        if (!clickListener.slider.released && clickListener.slider.listener != null) {
            clickListener.slider.listener.onShow();
        }
    }
}
