/*
 * A button press clears the splash screen's startup error flag, dismisses the dialog and calls
 * checkResources, so the resource check starts over.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class DismissAndReloadListener
  implements DialogInterface.OnClickListener
{
  final SplashActivity activity;
  
  DismissAndReloadListener(SplashActivity paramSplashActivity)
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
