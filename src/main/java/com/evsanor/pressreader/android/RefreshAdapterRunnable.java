/*
 * Tells the list's adapter that its data changed, then shows the activity's tooltip.
 */
package com.evsanor.pressreader.android;

import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

final class RefreshAdapterRunnable implements Runnable {
    final HotSpotMapActivity activity;

    RefreshAdapterRunnable(HotSpotMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((BaseAdapter) ((HeaderViewListAdapter) this.activity.listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        this.activity.tooltip.show(2000L);
    }
}
