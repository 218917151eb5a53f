/*
 * Shows a non-cancelable alert on the BundleActivity with the given title and message and one OK
 * button wired to DismissDialogListener. As a Runnable, it can be posted to the UI thread where
 * the dialog is built.
 */
package com.evsanor.pressreader.android.se;

import android.app.AlertDialog;

import com.evsanor.pressreader.android.R;

final class ErrorDialogRunnable implements Runnable {
    final BundleActivity activity;
    final String title;
    final String message;

    ErrorDialogRunnable(BundleActivity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override
    public final void run() {
        (new AlertDialog.Builder(this.activity)).setTitle(this.title).setMessage(this.message).setCancelable(false).setPositiveButton(this.activity.getString(R.string.btn_ok), new DismissDialogListener(this)).show();
    }
}
