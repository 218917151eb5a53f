/*
 * Builds and shows the card-update alert that SubscriptionDialog.showCardInfoDialog posts with
 * runOnUiThread, so the dialog is created on the UI thread.
 */
package com.evsanor.pressreader.android.se.account;

import android.app.AlertDialog;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.se.GApp;

final class CardUpdateDialogRunnable implements Runnable {

    final SubscriptionDialog owner;

    CardUpdateDialogRunnable(SubscriptionDialog owner)
    {
        this.owner = owner;
    }
    @Override
    public final void run() {
        // The dialog is cancelable; Update opens the payment screen through CardUpdateListener,
        // and Cancel only dismisses.
        new AlertDialog.Builder(owner.activity).
                setMessage(GApp.instance.getString(R.string.dlg_no_valid_cc_info)).
                setCancelable( true ).
                setPositiveButton(GApp.instance.getString(R.string.payment_update_btn), new CardUpdateListener(this)).
                setNegativeButton(GApp.instance.getString( R.string.btn_cancel ), new CardDialogCancelListener(this)).
                show();
    }
}
