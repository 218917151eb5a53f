/*
 * On a dialog button press, the splash screen clears its startup error flag, dismisses the dialog
 * and finishes the activity.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class DismissAndFinishListener
  implements DialogInterface.OnClickListener
{
  final SplashActivity activity;
  
  DismissAndFinishListener(SplashActivity paramSplashActivity)
  {
    activity = paramSplashActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    activity.startupError = false;
    paramDialogInterface.dismiss();
    activity.finish();
  }
}
