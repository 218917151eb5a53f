/*
 * Receives the result of the splash screen's auth step. It clears the startup error, starts a
 * catalog update when a sync is pending, and posts DefaultPanelRunnable to the UI thread with the
 * result as the new-user flag.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.ServiceAuthTask;

final class ModeChangeCallback
  implements ServiceAuthTask.AuthCallback
{
  final SplashActivity activity;
  
  ModeChangeCallback(SplashActivity paramSplashActivity)
  {
    activity = paramSplashActivity;
  }
  
  @Override
  public final void onResult(boolean paramBoolean)
  {
    activity.startupError = false;
    if (PressReaderApplication.instance.getConfig().pendingSync) {
      PressReaderApplication.instance.getLibrary().startCatalogUpdate();
    }
    activity.runOnUiThread(new DefaultPanelRunnable(this, paramBoolean));
  }
}
