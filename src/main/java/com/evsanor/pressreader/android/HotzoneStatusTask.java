/*
 * Background task that flips the hotzone sponsorship setting on the server for the default service
 * while a progress dialog is shown. onPreExecute shows the dialog; doInBackground sends the
 * opposite of the item's current flag and asks the hotzone controller to schedule a reload;
 * onPostExecute dismisses the dialog, flips the local flag only when the call succeeded, and
 * refreshes the account list through the parent's loader.
 */
package com.evsanor.pressreader.android;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.DialogHelper;
import com.evsanor.pressreader.android.core.JsonWebService;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.view.MenuItem2;

final class HotzoneStatusTask extends AsyncTask {

    private ProgressDialog progressDialog;

    /**
     * Written on the background thread and read in onPostExecute once the task has finished.
     */
    private boolean updateFailed;

    private final Service service = ServiceRepository.getDefaultService();
    final AccountsSwitchListener parent;
    final MenuItem2 hotzoneItem;

    HotzoneStatusTask(AccountsSwitchListener parent, MenuItem2 hotzoneItem) {
        this.parent = parent;
        this.hotzoneItem = hotzoneItem;
    }

    private Void updateHotzone() {
        try {

            JsonWebService jsonwebservice = new JsonWebService("SponsorshipManager/SetHotzoneStatus");
            // The body carries the opposite of the current flag, e.g. hotzoneEnabled true sends
            // {enabled:false}.
            jsonwebservice.stringBody = String.format("{enabled:%s}", ((Accounts.AccountsOptoutItem)this.hotzoneItem).hotzoneEnabled ? "false" : "true");
            jsonwebservice.execute(this.service);
            // execute() reports a failed call in error instead of throwing.
            this.updateFailed = jsonwebservice.error != null;
            PressReaderApplication.instance.getHotzoneController().scheduleReload();
        } catch (Throwable th) {
            // Any exception, including one from scheduleReload after a successful call, marks the
            // update failed so the local flag is left unchanged.
            this.updateFailed = true;
            th.printStackTrace();
        }
        return null;
    }

    protected final Object doInBackground(Object[] objArr) {
        return this.updateHotzone();
    }

    protected final void onPostExecute(Object result) {
        this.progressDialog.dismiss();
        if (!this.updateFailed) {
            ((Accounts.AccountsOptoutItem)this.hotzoneItem).hotzoneEnabled = !((Accounts.AccountsOptoutItem)this.hotzoneItem).hotzoneEnabled;
        }
        Accounts.AccountLoader.refreshList(this.parent.loader);
    }

    protected final void onPreExecute() {
        PressReaderApplication.instance.getDialogHelper();
        this.progressDialog = DialogHelper.showProgressDialog(this.parent.loader.getActivity(), "", this.parent.loader.getString(R.string.dlg_processing), true, true);
    }

}
