/*
 * Click handler that asks the payment confirmation screen to retry the payment.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class PaymentRetryClickListener implements View.OnClickListener {
    final PaymentConfirmation confirmation;

    PaymentRetryClickListener(PaymentConfirmation confirmation) {
        this.confirmation = confirmation;
    }

    @Override
    public final void onClick(View v) {
        this.confirmation.retry();
    }
}
