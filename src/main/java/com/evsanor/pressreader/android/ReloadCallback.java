/*
 * When the order flow is cancelled, clears the splash screen's startup error and posts
 * RetryRunnable to the UI thread to try the splash ad again.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.OrderFlow;

final class ReloadCallback
  implements OrderFlow.CancelCallback
{
  final SplashActivity activity;
  
  ReloadCallback(SplashActivity paramSplashActivity)
  {
    activity = paramSplashActivity;
  }
  
  @Override
  public final void onCancel()
  {
    activity.startupError = false;
    activity.runOnUiThread(new RetryRunnable(this));
  }
}
