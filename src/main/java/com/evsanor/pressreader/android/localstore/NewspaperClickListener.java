/*
 * Forwards a tap on a store item to the adapter's OnNewspaperClickListener, ignoring taps that
 * come within one second of the last accepted tap.
 */
package com.evsanor.pressreader.android.localstore;

import android.view.View;

import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.catalog.Publication;

final class NewspaperClickListener implements View.OnClickListener {
    final LocalStoreNewspaperAdapter adapter;
    /**
     * Shared with the same item's NewspaperDownloadClickListener; holds a Long time in
     * milliseconds, starting at 0.
     */
    final ValueHolder lastClickTime;
    final Publication newspaper;

    NewspaperClickListener(LocalStoreNewspaperAdapter adapter2, ValueHolder lastClickTime2, Publication newspaper2) {
        this.adapter = adapter2;
        this.lastClickTime = lastClickTime2;
        this.newspaper = newspaper2;
    }

    @Override
    public final void onClick(View v) {
        // The first tap always passes because the stored time is 0; a tap 400 ms after an accepted
        // one is dropped and does not restart the window.
        if (Math.abs(((Long) this.lastClickTime.value).longValue() - System.currentTimeMillis()) > 1000) {
            this.lastClickTime.value = Long.valueOf(System.currentTimeMillis());
            // The timestamp is updated even when no listener is set.
            if (this.adapter.listener != null) {
                this.adapter.listener.onNewspaperSelected(this.newspaper);
            }
        }
    }
}
