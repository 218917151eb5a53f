/*
 * Receives the outcome of a purchase started from the payment confirmation screen. Only a
 * successful purchase is logged and passed to PaymentConfirmation.onPurchased; a false result is
 * ignored and leaves the screen as it is.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.AppLogger;
import com.evsanor.pressreader.android.core.IssueAccessHandler;

final class ConfirmationPurchaseListener implements IssueAccessHandler.ResultCallback {
    final PaymentConfirmation confirmation;

    ConfirmationPurchaseListener(PaymentConfirmation paymentConfirmation) {
        this.confirmation = paymentConfirmation;
    }

    @Override
    public final void onResult(boolean purchased) {
        if (purchased) {
            AppLogger.instance.logDebug("Payment", "item purchased");
            PaymentConfirmation.onPurchased(this.confirmation);
        }
    }
}
