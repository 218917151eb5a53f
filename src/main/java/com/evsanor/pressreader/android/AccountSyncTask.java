/*
 * Unregisters the host activity's service off the main thread, then reports back on the main
 * thread. doInBackground unregisters the service and, if no default service remains, forces the
 * service manager to refresh. onPostExecute then dismisses the progress dialog and calls
 * onAccountSynced, but only while the activity is not finishing.
 */
package com.evsanor.pressreader.android;

import android.app.ProgressDialog;
import android.os.AsyncTask;

final class AccountSyncTask extends AsyncTask<Void, Void, Void> {
    final PasswordRecoveryConfirmListener host;
    final ProgressDialog progressDialog;

    AccountSyncTask(PasswordRecoveryConfirmListener passwordRecoveryConfirmListener, ProgressDialog progressDialog) {
        this.host = passwordRecoveryConfirmListener;
        this.progressDialog = progressDialog;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        return syncAccount();
    }

    @Override
    protected final void onPostExecute(Void result) {
        // The UI work is skipped while the activity is finishing, so nothing touches a dialog or
        // activity that is being torn down.
        if (!this.host.activity.isFinishing()) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            this.host.activity.onAccountSynced();
        }
    }

    private Void syncAccount() {
        try {
            PressReaderApplication.instance.getServiceRegistry();
            // Resets the activation: the service is unregistered and removed (from reachability too
            // unless it is the default one).
            com.evsanor.pressreader.android.core.ServiceRegistry.unregister(this.host.activity.service, !this.host.activity.service.isDefault());
            // A missing default service after unregistering triggers a forced refresh of the
            // service manager.
            if (com.evsanor.pressreader.android.core.ServiceRepository.getDefaultService() == null) {
                PressReaderApplication.instance.getServiceManager().forceRefresh();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
