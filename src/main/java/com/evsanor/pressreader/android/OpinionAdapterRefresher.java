/*
 * UI-thread callback run after a follow toggle started from an adapter row. It redraws that item's
 * row in the current list, or the whole list when the item is no longer in the adapter.
 */
package com.evsanor.pressreader.android;

final class OpinionAdapterRefresher implements Runnable {
    final OpinionItemClickListener2 clickListener;

    OpinionAdapterRefresher(OpinionItemClickListener2 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        // Nothing is redrawn when the current list has no adapter.
        if (this.clickListener.adapter.activity.list.getCurrentList().getAdapter() != null) {
            OpinionTrendsActivity.OpinionAdapter adapter = (OpinionTrendsActivity.OpinionAdapter) this.clickListener.adapter.activity.list.getCurrentList().getAdapter();
            OpinionTrendsActivity.OpinionItem itemInfo = this.clickListener.item;
            // indexOf compares with equals. Example: an item at index 4 refreshes only row 4,
            // while -1 forces a full notifyDataSetChanged.
            int indexOf = adapter.items.indexOf(itemInfo);
            int pos = indexOf;
            if (indexOf >= 0) {
                this.clickListener.adapter.activity.list.getCurrentList().getAdapter().notifyItemChanged(pos);
            } else {
                this.clickListener.adapter.activity.list.getCurrentList().getAdapter().notifyDataSetChanged();
            }
        }
    }
}
