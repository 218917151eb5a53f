/*
 * Moves the app data dir into the storage dir on a background thread. Then, on the UI thread, it
 * closes the progress dialog, reconfigures the current MyLibrary layout and reloads the library
 * items.
 */
package com.evsanor.pressreader.android;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.mylibrary.MyLibraryLayout;

final class TransferTask
  extends AsyncTask<Void, Void, Void>
{
  final TransferConfirmListener owner;
  final ProgressDialog progressDialog;
  
  TransferTask(TransferConfirmListener paramTransferConfirmListener, ProgressDialog paramProgressDialog)
  {
    owner = paramTransferConfirmListener;
    progressDialog = paramProgressDialog;
  }
  
  @Override
  protected final Void doInBackground(Void... paramVarArgs)
  {
    DataStorageHelper.moveFile(DataStorageHelper.getAppDataDir(), DataStorageHelper.getStorageDir(true));
    return null;
  }
  
  @Override
  protected final void onPostExecute(Void paramVoid)
  {
    // The library is reached through TransferConfirmListener and then ConfirmTransferRunnable.
    MyLibrary localMyLibrary = owner.owner.library;
    // Dismissal is skipped when the activity is finishing; the list and items are still reloaded
    // after it.
    if ((progressDialog.isShowing()) && (!localMyLibrary.isFinishing())) {
      progressDialog.dismiss();
    }
    ((MyLibraryLayout)localMyLibrary.viewFlipper.getCurrentView()).configureList();
    MyLibrary.reloadItems(localMyLibrary);
  }
}
