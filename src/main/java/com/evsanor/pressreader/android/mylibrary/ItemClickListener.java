/*
 * Tap handler for one library item view. In selection mode it toggles the item's selected flag and
 * updates the toolbar; otherwise it passes the item to the adapter's callbacks, if any. A
 * timestamp holder drops repeat taps that come within a second.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.view.View;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ItemClickListener implements View.OnClickListener {
    final MyLibraryAdapter adapter;
    final ValueHolder lastClickTime;
    final LibraryItem item;

    ItemClickListener(MyLibraryAdapter adapter, ValueHolder lastClickTime, LibraryItem item) {
        this.adapter = adapter;
        this.lastClickTime = lastClickTime;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Ignore repeated taps within a second unless items are being selected
        if (Math.abs(((Long) this.lastClickTime.value).longValue() - System.currentTimeMillis()) > 1000 || this.adapter.state.selectionEnabled) {
            // The time is stored before branching, so taps in selection mode also restart the
            // one-second window. A holder that starts at 0 lets the first tap through.
            this.lastClickTime.value = Long.valueOf(System.currentTimeMillis());
            if (this.adapter.state.selectionEnabled) {
                this.item.selected = !this.item.selected;
                this.adapter.updateToolbar();
            } else if (this.adapter.callbacks != null) {
                this.adapter.callbacks.onItemSelected(this.item);
            }
            view.invalidate();
        }
    }
}
