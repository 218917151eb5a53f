/*
 * Refreshes one account's catalog in the background. Afterwards, if the hosting activity still
 * exists and is not finishing, it dismisses the progress dialog and asks the Accounts activity to
 * update its account info.
 */
package com.evsanor.pressreader.android;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;

final class RefreshAccountTask extends AsyncTask {
  final ProcessingDialogListener fragment;
  final ProgressDialog progressDialog;

  RefreshAccountTask(ProcessingDialogListener fragment, ProgressDialog progressDialog) {
    this.fragment = fragment;
    this.progressDialog = progressDialog;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    return fetchAccount();
  }

  @Override
  protected final void onPostExecute(Object result) {
    // When the activity is gone or finishing, all UI work is skipped and the dialog is left as it
    // is.
    if (this.fragment.accountsItem.getActivity() == null || this.fragment.accountsItem.getActivity().isFinishing()) {
      return;
    }

    // The dialog is dismissed only if it is still showing.
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }

    ((Accounts) this.fragment.accountsItem.getActivity()).updateAccountInfo();
  }

  /**
   * Any exception from the refresh is printed and swallowed, so onPostExecute runs the same way
   * after a failure.
   */
  private Void fetchAccount() {
    try {
      ServiceRegistry registry = PressReaderApplication.instance.getServiceRegistry();
      // The account is wrapped in a single-element list for refreshAll.
      CatalogManager.refreshAll(java.util.Collections.singletonList(fragment.accountsItem.account));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
