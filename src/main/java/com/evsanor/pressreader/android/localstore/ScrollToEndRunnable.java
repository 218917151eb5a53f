/*
 * Runnable that scrolls a horizontal scroll view fully to its right end.
 */
package com.evsanor.pressreader.android.localstore;

import android.widget.HorizontalScrollView;

final class ScrollToEndRunnable implements Runnable {
    final HorizontalScrollView scrollView;
    final LocalStoreMain localStore;

    ScrollToEndRunnable(LocalStoreMain localStoreMain, HorizontalScrollView horizontalScrollView) {
        this.localStore = localStoreMain;
        this.scrollView = horizontalScrollView;
    }

    @Override
    public final void run() {
        // Any exception from fullScroll is caught and dropped, so nothing propagates to whoever
        // runs this.
        try {
            // 66 is View.FOCUS_RIGHT
            this.scrollView.fullScroll(66);
        } catch (Exception e) {
        }
    }
}
