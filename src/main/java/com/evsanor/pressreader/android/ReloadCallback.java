package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.StartupCallbacks;

final class ReloadCallback
  implements StartupCallbacks.CancelListener
{
  final SplashActivity activity;
  
  ReloadCallback(SplashActivity paramSplashActivity)
  {
    activity = paramSplashActivity;
  }
  
  @Override
  public final void onCancel()
  {
    // Status is cleared at once; the retry waits until the activity is resumed.
    SplashActivity.clearStatus(activity);
    SplashActivity.runWhenResumed(activity, new RetryRunnable(this));
  }
}
