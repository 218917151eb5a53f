package com.evsanor.pressreader.android;

import android.view.View;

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
    // Progress and message are hidden and take no space while loading restarts.
    activity.progressBar.setVisibility(View.GONE);
    activity.messageView.setVisibility(View.GONE);
    activity.showSplashAd();
  }
}
