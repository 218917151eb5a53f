/*
 * Long-press handler for one item. Outside selection mode it marks the item selected and calls
 * onItemsCleared(true); inside it flips the flag. Suspended items are ignored.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {
    final MyLibraryAdapter adapter;
    final LibraryItem item;

    ItemLongClickListener(MyLibraryAdapter adapter, LibraryItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (!this.item.issue.suspended) {
            if (!this.adapter.state.selectionEnabled) {
                this.item.selected = true;
                this.adapter.onItemsCleared(true);
            } else {
                this.item.selected = !this.item.selected;
            }
            view.invalidate();
            this.adapter.updateToolbar();
            view.postInvalidate();
        }
        // Returning true marks the long press as consumed, so the click listener does not also
        // fire.
        return true;
    }
}
