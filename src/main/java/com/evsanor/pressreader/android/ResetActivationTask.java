/*
 * Background step of the reset-activation action: it unregisters the listener's service with false
 * as the second argument, refreshes the catalogs of all services, then dismisses the progress
 * dialog on the main thread.
 */
package com.evsanor.pressreader.android;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;

final class ResetActivationTask extends AsyncTask<Void, Void, Void> {
    final ResetActivationListener listener;
    final ProgressDialog progressDialog;

    ResetActivationTask(ResetActivationListener resetActivationListener, ProgressDialog progressDialog) {
        this.listener = resetActivationListener;
        this.progressDialog = progressDialog;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        try {
            ServiceRegistry serviceRegistry = PressReaderApplication.instance.getServiceRegistry();
            ServiceRegistry.unregister(this.listener.service, false);
            CatalogManager.refreshAll(ServiceRepository.getAllServices());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        // The dialog is dismissed only while the activity is not finishing and the dialog is still
        // showing.
        if (!this.listener.activity.isFinishing() && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }
}
