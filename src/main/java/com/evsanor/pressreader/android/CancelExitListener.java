/*
 * When the splash screen's dialog is cancelled, for example by the back key, the startup error
 * flag is cleared and the activity finishes.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class CancelExitListener
  implements DialogInterface.OnCancelListener
{
  final SplashActivity activity;
  
  CancelExitListener(SplashActivity paramSplashActivity)
  {
    activity = paramSplashActivity;
  }
  
  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    activity.startupError = false;
    activity.finish();
  }
}
