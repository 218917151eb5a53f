/*
 * Handles the no answer to the internal memory transfer prompt. Unless the shared flag shows that
 * a button already acted, it sets the flag, cancels the dialog, deletes the whole app data dir and
 * reloads the library items.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.ValueHolder;

final class TransferCancelListener
  implements DialogInterface.OnClickListener
{
  final ConfirmTransferRunnable owner;
  final ValueHolder flag;
  
  TransferCancelListener(ConfirmTransferRunnable paramConfirmTransferRunnable, ValueHolder paramValueHolder)
  {
    owner = paramConfirmTransferRunnable;
    flag = paramValueHolder;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (!(Boolean)flag.value)
    {
      flag.value = true;
      paramDialogInterface.cancel();
      DataStorageHelper.deleteRecursive(DataStorageHelper.getAppDataDir());
      MyLibrary.reloadItems(owner.library);
    }
  }
}
