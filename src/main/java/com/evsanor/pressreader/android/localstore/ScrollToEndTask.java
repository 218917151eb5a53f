/*
 * Runnable that fully scrolls the given horizontal view in direction 66.
 */
package com.evsanor.pressreader.android.localstore;

import android.widget.HorizontalScrollView;

final class ScrollToEndTask implements Runnable {
    final LocalStoreDetailedListBase base;
    final HorizontalScrollView view;

    ScrollToEndTask(LocalStoreDetailedListBase base, HorizontalScrollView view) {
        this.base = base;
        this.view = view;
    }

    @Override
    public final void run() {
        // Any exception from fullScroll is swallowed, so run never throws.
        try {
            view.fullScroll(66);
        } catch (Exception e) {
            // ignore
        }
    }
}
