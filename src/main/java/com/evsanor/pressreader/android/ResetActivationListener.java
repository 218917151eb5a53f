/*
 * Positive-button listener for NavigationActivity's reset-activation alert: it dismisses the
 * alert, shows a processing ProgressDialog and starts a ResetActivationTask for the stored
 * service.
 */
package com.evsanor.pressreader.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.Service;

final class ResetActivationListener implements DialogInterface.OnClickListener {
    final NavigationActivity activity;
    final Service service;

    ResetActivationListener(NavigationActivity navigationActivity, Service service) {
        this.activity = navigationActivity;
        this.service = service;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting
        // behind them on the default serial executor.
        new ResetActivationTask(this, ProgressDialog.show(this.activity, "", PressReaderApplication.instance.getText(R.string.dlg_processing))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
