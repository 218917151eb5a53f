/*
 * Receives the outcome of an issue access request for the order screen, clearing the purchasing
 * flag and refreshing button state for either outcome.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.IssueAccessHandler;

final class OrderCompletionCallback implements IssueAccessHandler.ResultCallback {
    final NewOrder order;

    OrderCompletionCallback(NewOrder newOrder) {
        this.order = newOrder;
    }

    @Override
    public final void onResult(boolean z) {
        this.order.purchasing = false;
        this.order.updateButtonState();
        // Only on success is an OrderSaveRunnable handed to confirmLargeDownload.
        if (z) {
            this.order.confirmLargeDownload(new OrderSaveRunnable(this));
        }
    }
}
