/*
 * Handles the yes answer to the transfer prompt. On the first click only, it cancels the prompt,
 * shows an untitled progress dialog and runs TransferTask on the thread pool executor to move the
 * data.
 */
package com.evsanor.pressreader.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.ValueHolder;

final class TransferConfirmListener
  implements DialogInterface.OnClickListener
{
  final ConfirmTransferRunnable owner;
  final ValueHolder flag;
  
  TransferConfirmListener(ConfirmTransferRunnable paramConfirmTransferRunnable, ValueHolder paramValueHolder)
  {
    owner = paramConfirmTransferRunnable;
    flag = paramValueHolder;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (!(Boolean)flag.value)
    {
      // The flag is set before any work, so the other button and any repeated click see the
      // transfer as handled.
      flag.value = true;
      paramDialogInterface.cancel();
      ProgressDialog localProgressDialog = ProgressDialog.show(owner.library, "", owner.library.getString(R.string.dlg_processing));
      new TransferTask(this, localProgressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
  }
}
