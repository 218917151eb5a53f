/*
 * Dialog button handler that cancels the order screen: it dismisses the dialog, sets a cancelled
 * result and finishes the activity, at most once per shared flag.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.ValueHolder;

final class OrderCancelDialogListener implements DialogInterface.OnClickListener {
    final ValueHolder state;
    final NewOrder.LoadOrderStateTask owner;

    OrderCancelDialogListener(NewOrder.LoadOrderStateTask loadOrderStateTask, ValueHolder valueHolder) {
        this.owner = loadOrderStateTask;
        this.state = valueHolder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The holder must already contain a Boolean; the first click sets it to true and any later
        // click on a listener sharing the holder does nothing.
        if (!((Boolean) this.state.value).booleanValue()) {
            this.state.value = true;
            if (!this.owner.order.isFinishing()) {
                dialogInterface.dismiss();
                // Result code 0 is Activity.RESULT_CANCELED.
                this.owner.order.setResult(0);
                this.owner.order.finish();
            }
        }
    }
}
