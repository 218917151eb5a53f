/*
 * Closes the payment options screen after a successful purchase, logging the purchase first. A
 * false result leaves the screen open.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.AppLogger;
import com.evsanor.pressreader.android.core.IssueAccessHandler;

final class PaymentOptionsPurchaseListener implements IssueAccessHandler.ResultCallback {
    final PaymentOptions options;

    PaymentOptionsPurchaseListener(PaymentOptions paymentOptions) {
        this.options = paymentOptions;
    }

    @Override
    public final void onResult(boolean purchased) {
        if (purchased) {
            AppLogger.instance.logDebug("Payment", "item purchased");
            this.options.finish();
        }
    }
}
