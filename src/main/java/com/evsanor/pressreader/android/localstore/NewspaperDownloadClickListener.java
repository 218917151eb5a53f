/*
 * Handles a tap on an item's download progress view by binding the adapter's library group for
 * that publication and redrawing the item view, at most once per second.
 */
package com.evsanor.pressreader.android.localstore;

import android.view.View;

import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.catalog.Publication;

final class NewspaperDownloadClickListener implements View.OnClickListener {
    final LocalStoreNewspaperAdapter adapter;
    /**
     * The same holder as the item's NewspaperClickListener, so taps on either part of the item
     * count toward one shared one-second window.
     */
    final ValueHolder lastClickTime;
    final LocalStoreNewspaperView view;
    final Publication newspaper;

    NewspaperDownloadClickListener(LocalStoreNewspaperAdapter adapter2, ValueHolder lastClickTime2, LocalStoreNewspaperView view2, Publication newspaper2) {
        this.adapter = adapter2;
        this.lastClickTime = lastClickTime2;
        this.view = view2;
        this.newspaper = newspaper2;
    }

    @Override
    public final void onClick(View v) {
        // Accepts the tap only when more than 1000 ms separate it from the stored time; the
        // initial 0 lets the first tap through.
        if (Math.abs(((Long) this.lastClickTime.value).longValue() - System.currentTimeMillis()) > 1000) {
            this.lastClickTime.value = Long.valueOf(System.currentTimeMillis());
            this.adapter.bindLibraryGroup(this.view.getMyLibraryGroupItem(), this.newspaper);
            // Invalidated so the view redraws with the newly bound group.
            this.view.invalidate();
        }
    }
}
