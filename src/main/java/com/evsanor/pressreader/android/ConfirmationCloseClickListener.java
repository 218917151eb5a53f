/*
 * Closes the payment confirmation screen when clicked, first setting the result to RESULT_OK (-1)
 * so the starting activity receives a success result.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class ConfirmationCloseClickListener implements View.OnClickListener {
    final PaymentConfirmation confirmation;

    ConfirmationCloseClickListener(PaymentConfirmation paymentConfirmation) {
        this.confirmation = paymentConfirmation;
    }

    @Override
    public final void onClick(View view) {
        this.confirmation.setResult(-1);
        this.confirmation.finish();
    }
}
