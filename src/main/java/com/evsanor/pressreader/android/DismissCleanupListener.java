/*
 * Whenever the splash screen's dialog is dismissed, by a button, a cancel or code, the startup
 * error flag is cleared and the activity stays open.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class DismissCleanupListener
  implements DialogInterface.OnDismissListener
{
  final SplashActivity activity;
  
  DismissCleanupListener(SplashActivity paramSplashActivity)
  {
    activity = paramSplashActivity;
  }
  
  @Override
  public final void onDismiss(DialogInterface paramDialogInterface)
  {
    activity.startupError = false;
  }
}
