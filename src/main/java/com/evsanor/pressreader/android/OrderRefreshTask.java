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
    protected final void onVisibilityChanged(boolean z) {
        // Any change in library visibility refreshes the thumbnail, the state and the button.
        this.order.updateThumbnailData();
        NewOrder.access$4000(this.order);
        this.order.updateButtonState();
    }
}
