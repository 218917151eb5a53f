/*
 * Click handler that opens the BillingInfo screen from payment confirmation and passes the current
 * billing info as an extra.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;
import android.view.View;

final class BillingInfoClickListener implements View.OnClickListener {
    final PaymentConfirmation confirmation;

    BillingInfoClickListener(PaymentConfirmation confirmation) {
        this.confirmation = confirmation;
    }

    @Override
    public final void onClick(View v) {
        // Result unused; called for its side effects only
        PressReaderApplication.instance.getIntentFactory();
        // The result comes back to PaymentConfirmation tagged with request code 1000.
        this.confirmation.startActivityForResult(new Intent(PressReaderApplication.instance, BillingInfo.class)
                .putExtra("billing_info", this.confirmation.billingInfo)
                , 1000);
    }
}
