package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.DialogHelper;

final class ProgressDialogRunnable implements Runnable {
    final NewOrder order;

    ProgressDialogRunnable(NewOrder newOrder) {
        this.order = newOrder;
    }

    @Override
    public final void run() {
        // Never opens a second dialog while one is showing, or after the activity starts
        // finishing.
        if (!this.order.isFinishing() && (this.order.progressDialog == null || !this.order.progressDialog.isShowing())) {
            AppContext.instance.getDialogHelper();
            this.order.progressDialog = DialogHelper.showProgressDialog(this.order, "", this.order.getString(R.string.dlg_processing), true, true);
            this.order.progressDialog.setCanceledOnTouchOutside(false);
            this.order.progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        }
    }
}
