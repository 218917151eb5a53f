/*
 * Handles a choice in the service selection dialog. It dismisses the dialog and passes the service
 * at the chosen position to PaymentOptions.onServiceSelected, so the list's order must match the
 * order of the dialog's items.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.Service;

import java.util.List;

final class PaymentOptionsServiceDialogListener implements DialogInterface.OnClickListener {
    final List services;
    final PaymentOptions options;

    PaymentOptionsServiceDialogListener(PaymentOptions paymentOptions, List list) {
        this.options = paymentOptions;
        this.services = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PaymentOptions.onServiceSelected(this.options, (Service) this.services.get(which));
    }
}
