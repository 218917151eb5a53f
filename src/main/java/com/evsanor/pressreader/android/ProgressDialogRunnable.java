/*
 * Shows the order screen's processing dialog, stores it in dialog2 and attaches
 * ProgressCancelListener to it.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.DialogHelper;

final class ProgressDialogRunnable implements Runnable {
    final NewOrder order;

    ProgressDialogRunnable(NewOrder newOrder) {
        this.order = newOrder;
    }

    @Override
    public final void run() {
        // Skips when finishing or when a dialog is already showing, so repeated posts do not stack
        // dialogs.
        if (!this.order.isFinishing() && (this.order.dialog2 == null || !this.order.dialog2.isShowing())) {
            PressReaderApplication.instance.getDialogHelper();
            this.order.dialog2 = DialogHelper.showProgressDialog(this.order, "", this.order.getString(R.string.dlg_processing), true, true);
            // Touches outside the dialog do not cancel it; a cancel still reaches
            // ProgressCancelListener.
            this.order.dialog2.setCanceledOnTouchOutside(false);
            this.order.dialog2.setOnCancelListener(new ProgressCancelListener(this));
        }
    }
}
