package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.OrderFlow;

final class HideViewsCallback
  implements OrderFlow.RetryCallback
{
  final SplashActivity activity;
  
  HideViewsCallback(SplashActivity paramSplashActivity)
  {
    activity = paramSplashActivity;
  }
  
  @Override
  public final void onRetry()
  {
    // 8 is View.GONE, so progress and message are hidden and take no space while loading restarts.
    activity.progressBar.setVisibility(8);
    activity.messageView.setVisibility(8);
    activity.showSplashAd();
  }
}
