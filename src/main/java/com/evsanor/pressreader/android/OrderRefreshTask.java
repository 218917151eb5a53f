/*
 * Library action handler bound to the order activity that refreshes thumbnail data, display and
 * button state whenever visibility changes.
 */
package com.evsanor.pressreader.android;

import android.app.Activity;

import com.evsanor.pressreader.android.mylibrary.MyLibraryActionHandler;

final class OrderRefreshTask extends MyLibraryActionHandler {
    final NewOrder order;

    OrderRefreshTask(NewOrder newOrder, Activity activity) {
        super(activity);
        this.order = newOrder;
    }

    @Override
    public final void onVisibilityChanged(boolean z) {
        // The visibility flag is ignored; the same three refreshes run in this order for both
        // values.
        this.order.updateThumbnailData();
        this.order.refreshDisplay();
        this.order.updateButtonState();
    }
}
