package com.evsanor.pressreader.android.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.Service;

/**
 * Confirm handler for a profile menu item: it closes the dialog, shows a progress dialog and
 * signs the given service out in the background.
 */
final class ProfileMenuConfirmListener implements DialogInterface.OnClickListener {
    final ProfileMenuItem menuItem;
    final Service service;

    ProfileMenuConfirmListener(ProfileMenuItem profilemenuitem, Service service1)
    {
        menuItem = profilemenuitem;
        service = service1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        // The progress dialog is created on the UI thread before the task starts, so the task can
        // always dismiss it when it finishes.
        ProgressDialog progressdialog = ProgressDialog.show(menuItem.getContext(), "", PressReaderApplication.instance.getText(com.evsanor.pressreader.android.R.string.dlg_processing));
        (new AccountRefreshTask(this, progressdialog)).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


}
