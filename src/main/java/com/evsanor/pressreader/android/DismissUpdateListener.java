/*
 * Any dismissal of the splash screen's dialog clears its startup error flag without finishing or
 * retrying anything.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class DismissUpdateListener
  implements DialogInterface.OnDismissListener
{
  final SplashActivity activity;
  
  DismissUpdateListener(SplashActivity paramSplashActivity)
  {
    activity = paramSplashActivity;
  }
  
  @Override
  public final void onDismiss(DialogInterface paramDialogInterface)
  {
    activity.startupError = false;
  }
}
