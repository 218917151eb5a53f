/*
 * Finishes the payment confirmation screen on click with result RESULT_OK (-1), the same outcome
 * the close button gives, so the caller receives the same result either way.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class ConfirmationDoneClickListener implements View.OnClickListener {
    final PaymentConfirmation confirmation;

    ConfirmationDoneClickListener(PaymentConfirmation paymentConfirmation) {
        this.confirmation = paymentConfirmation;
    }

    @Override
    public final void onClick(View view) {
        this.confirmation.setResult(-1);
        this.confirmation.finish();
    }
}
