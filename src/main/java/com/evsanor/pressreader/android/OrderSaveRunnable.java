/*
 * Final step after a successful order: it may open the issue from the library, saves the chosen
 * service per title, reports an analytics screen and closes the screen when it was started for a
 * result.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

final class OrderSaveRunnable implements Runnable {
    final OrderCompletionCallback callback;

    OrderSaveRunnable(OrderCompletionCallback orderCompletionCallback) {
        this.callback = orderCompletionCallback;
    }

    @Override
    public final void run() {
        MyLibraryItem item = PressReaderApplication.instance.getLibrary().findItem(this.callback.order.orderState.issueCode, this.callback.order.orderState.issueDate.date);
        // When mobile data is barred, the found library item is opened through the library
        // callback with false.
        if (NetworkMonitor.isMobileDataBarred()) {
            this.callback.order.downloadedIssues.callback.openLibraryItem(item, false);
        }
        // lastUpdate holds the service id set by ServiceSelectionListener; e.g. issueCode X with
        // id 3 stores 3 under Order-PreferService-X. Values of 0 or less write nothing.
        if (this.callback.order.lastUpdate > 0) {
            PressReaderApplication.instance.getSettings().getPreferences().edit().putLong("Order-PreferService-" + this.callback.order.orderState.issueCode, this.callback.order.lastUpdate).apply();
        }
        PressReaderApplication.instance.getAnalytics().trackScreen(String.format("/pressreader/store/order/%s", new Object[]{this.callback.order.issue.title}));
        // getCallingActivity is non-null only when the activity was started for a result; then
        // RESULT_OK (-1) is returned and it finishes, otherwise it stays open.
        if (this.callback.order.getCallingActivity() != null) {
            this.callback.order.setResult(-1);
            this.callback.order.finish();
        }
    }
}
