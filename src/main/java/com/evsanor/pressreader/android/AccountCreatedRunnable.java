/*
 * Runs after account creation on behalf of CreateAccount. With showSuccess set, it dismisses the
 * progress dialog and shows a confirmation; otherwise it just finishes the screen. The
 * confirmation is an offline HTML page in a WebViewDialog when that file exists, or else a plain
 * alert tied to the main-screen intent.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.evsanor.pressreader.android.core.resources.OfflineResource;
import com.evsanor.pressreader.android.view.WebViewDialog;

final class AccountCreatedRunnable implements Runnable {
    final CreateAccount createAccount;
    final boolean showSuccess;

    AccountCreatedRunnable(CreateAccount createAccount, boolean showSuccess) {
        this.createAccount = createAccount;
        this.showSuccess = showSuccess;
    }

    @Override
    public final void run() {
        if (this.showSuccess) {
            this.createAccount.dismissProgressDialog();
            // The offline registration-confirmation page wins whenever its file exists. The dialog
            // ignores cancel and outside touches and has keepOpen set, so none of those close it.
            if (OfflineResource.DIALOGS.getRegConfirmationFile().exists()) {
                WebViewDialog resourceDialog = new WebViewDialog(this.createAccount, OfflineResource.DIALOGS.getRegConfirmationFile().getAbsolutePath());
                resourceDialog.setCanceledOnTouchOutside(false);
                resourceDialog.setCancelable(false);
                resourceDialog.options.keepOpen = true;
                resourceDialog.show();
                return;
            }
            Intent createIntent = PressReaderApplication.instance.getIntentFactory().createMainIntent();
            // The OK button and cancelling are each given a listener built with the same
            // main-screen intent.
            new AlertDialog.Builder(this.createAccount).setMessage(PressReaderApplication.instance.getString(R.string.account_created)).setCancelable(true).setOnCancelListener(new CancelStartIntentListener(this, createIntent)).setPositiveButton(this.createAccount.getString(R.string.btn_ok), new ConfirmStartIntentListener(this, createIntent)).show();
            return;
        }
        this.createAccount.finish();
    }
}
