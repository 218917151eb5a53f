/*
 * On a button press, the splash screen clears its startup error flag, dismisses the dialog and
 * runs checkResources again to retry the startup resource check.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class DismissAndRefreshListener
  implements DialogInterface.OnClickListener
{
  final SplashActivity activity;
  
  DismissAndRefreshListener(SplashActivity paramSplashActivity)
  {
    activity = paramSplashActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    activity.startupError = false;
    paramDialogInterface.dismiss();
    activity.checkResources();
  }
}
