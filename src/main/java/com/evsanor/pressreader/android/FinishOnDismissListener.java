/*
 * Finishes the splash activity when the error dialog shown by ShowDialogRunnable is dismissed,
 * reaching the activity through that runnable.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class FinishOnDismissListener
  implements DialogInterface.OnDismissListener
{
  final ShowDialogRunnable task;
  
  FinishOnDismissListener(ShowDialogRunnable paramShowDialogRunnable)
  {
    task = paramShowDialogRunnable;
  }
  
  @Override
  public final void onDismiss(DialogInterface paramDialogInterface)
  {
    task.activity.finish();
  }
}
