/*
 * Cancelling the splash screen's dialog, by back key or outside touch, clears the startup error
 * flag and finishes the activity.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class CancelFinishListener
  implements DialogInterface.OnCancelListener
{
  final SplashActivity activity;
  
  CancelFinishListener(SplashActivity paramSplashActivity)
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
