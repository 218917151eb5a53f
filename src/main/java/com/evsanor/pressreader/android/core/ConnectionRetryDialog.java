/*
 * An OrderFlow that gates a step on connectivity. start checks NetworkMonitor, and Retry loops
 * back into start until the device is online or the user gives up.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;

/**
 * Runs an action once the device is online. start() runs the cancel callback (the "connected"
 * action) at once when a connection is up; otherwise it shows a retry dialog whose Retry checks
 * again and whose Cancel runs the done callback.
 */
public class ConnectionRetryDialog extends OrderFlow {

    public ConnectionRetryDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void start() {
        if (NetworkMonitor.isConnected()) {
            fireCancel();
        } else {
            showRetryDialog();
        }
    }

    /**
     * Returns at once while the activity is finishing, so no dialog is attached to a closing
     * window; neither callback fires in that case.
     */
    public final void showRetryDialog() {
        if (activity.isFinishing())
            return;
        // The flow's own message wins when it is set. A null or empty message falls back to the
        // generic connection error.
        String text = TextUtils.isEmpty(message) ? activity.getString(R.string.error_connection) : message;
        // The dialog is not cancelable, so Back or an outside tap cannot close it without one of
        // the two buttons firing.
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Checks again: if the device is online this runs fireCancel, and if it is
                        // still offline a fresh dialog is shown.
                        start();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        fireDone();
                    }
                })
                .show();
    }
}
