/*
 * Asks whether to transfer library data to internal memory, in a dialog that cannot be cancelled.
 * Yes moves the app data through TransferConfirmListener; no deletes it through
 * TransferCancelListener.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ConfirmTransferRunnable
  implements Runnable
{
  final MyLibrary library;
  
  ConfirmTransferRunnable(MyLibrary paramMyLibrary)
  {
    library = paramMyLibrary;
  }
  
  @Override
  public final void run()
  {
    // Both button listeners share this holder, which starts false; the first click sets it true,
    // so a second click does nothing.
    ValueHolder localValueHolder = new ValueHolder<>(Boolean.valueOf(false));
    new android.support.v7.app.AlertDialog.Builder(library).setCancelable(false).setMessage(R.string.dlg_confirm_transfer_internal_memory).setPositiveButton(R.string.btn_yes, new TransferConfirmListener(this, localValueHolder)).setNegativeButton(R.string.btn_no, new TransferCancelListener(this, localValueHolder)).show();
  }
}
