package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.SignInHelper;

final class ModeChangeCallback
  implements SignInHelper.AuthCallback
{
  final SplashActivity activity;
  
  ModeChangeCallback(SplashActivity paramSplashActivity)
  {
    activity = paramSplashActivity;
  }
  
  @Override
  public final void onResult(boolean paramBoolean)
  {
    SplashActivity.clearStatus(activity);
    // A pending sync is started before the next step is queued for a resumed activity.
    if (PressReaderApplication.instance.getConfig().pendingSync) {
      PressReaderApplication.instance.syncData();
    }
    // The boolean result tells the next step whether to apply the new-user start panel.
    SplashActivity.runWhenResumed(activity, new DefaultPanelRunnable(this, paramBoolean));
  }
}
