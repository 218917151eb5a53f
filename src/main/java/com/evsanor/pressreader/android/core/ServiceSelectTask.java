/*
 * Chooses a service if none is selected and fetches its subscription status off the UI thread. It
 * then dismisses the progress dialog and passes that status, together with the current hotzone
 * status, to handleAccountStatus. It writes the owner's shared selection from the worker thread.
 */
package com.evsanor.pressreader.android.core;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.Publication;

import java.util.ArrayList;

final class ServiceSelectTask extends AsyncTask<Void, Void, AccessInfo> {
    final Publication issue;
    final ProgressDialog progressDialog;

    ServiceSelectTask(IssueAccessHandler handler, Publication i, ProgressDialog p) {
        owner = handler;
        issue = i;
        progressDialog = p;
    }

    final IssueAccessHandler owner;

    @Override
    protected final AccessInfo doInBackground(Void... params) {
        if (owner.selection.service == null && issue != null) {
            // A publication with exactly one service requests that service; otherwise nothing is
            // requested, and the stored preference and credit rules decide. The new list and array
            // only collect results for that call.
            IssueAccessHandler.selectPreferredService(issue, issue.getServices().size() == 1 ? issue.getServices().get(0) : null, new ArrayList<Service>(), new SparseArray<AccessInfo>(), owner.selection);
        }

        return ServiceApi.getSubscriptionStatus(owner.selection.service);
    }

    @Override
    protected final void onPostExecute(AccessInfo result) {
        try {
            if (!owner.activity.isFinishing()) progressDialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        owner.handleAccountStatus(result, PressReaderApplication.instance.getHotzoneController().status);
    }
}
