package com.evsanor.pressreader.android.se.account;

import android.app.AlertDialog;

import com.evsanor.pressreader.android.resources.Resources2;
import com.evsanor.pressreader.android.se.GApp;

/**
 * Builds the update-card prompt. It is posted to the UI thread because showCardInfoDialog can be
 * called from another thread.
 */
final class CardUpdateDialogRunnable implements Runnable {

    final SubscriptionDialog owner;

    CardUpdateDialogRunnable(SubscriptionDialog owner)
    {
        this.owner = owner;
    }
    @Override
    public final void run() {
        // This dialog does not report any result to resultListener on either button.
        new AlertDialog.Builder(owner.activity).
                setMessage(GApp.app.getString(Resources2.string.dlg_no_valid_cc_info)).
                setCancelable( true ).
                setPositiveButton(GApp.app.getString(Resources2.string.payment_update_btn), new CardUpdateListener(this)).
                setNegativeButton(GApp.app.getString( Resources2.string.btn_cancel ), new CardDialogCancelListener(this)).
                show();
    }
}
