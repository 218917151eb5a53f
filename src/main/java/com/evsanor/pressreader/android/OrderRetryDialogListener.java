/*
 * Dialog button handler that retries loading order data, dismissing the dialog first, unless the
 * activity is finishing.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.ValueHolder;

final class OrderRetryDialogListener implements DialogInterface.OnClickListener {
    final ValueHolder state;
    final NewOrder.LoadOrderStateTask owner;

    OrderRetryDialogListener(NewOrder.LoadOrderStateTask loadOrderStateTask, ValueHolder valueHolder) {
        this.owner = loadOrderStateTask;
        this.state = valueHolder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The holder must already contain a Boolean; only the first click acts, and it sets the
        // flag so later clicks on any listener sharing the holder are ignored.
        if (!((Boolean) this.state.value).booleanValue()) {
            this.state.value = true;
            if (!this.owner.order.isFinishing()) {
                dialogInterface.dismiss();
                this.owner.order.loadOrderData();
            }
        }
    }
}
