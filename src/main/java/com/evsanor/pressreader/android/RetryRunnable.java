/*
 * Shows the splash ad again on the UI thread, but only while the splash activity is not paused.
 */
package com.evsanor.pressreader.android;

final class RetryRunnable
  implements Runnable
{
  final ReloadCallback callback;
  
  RetryRunnable(ReloadCallback paramReloadCallback)
  {
    callback = paramReloadCallback;
  }
  
  @Override
  public final void run()
  {
    if (!callback.activity.paused) {
      callback.activity.showSplashAd();
    }
  }
}
