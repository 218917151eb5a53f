/*
 * Finishes the splash screen once the order flow reports it is done, with no other cleanup.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.OrderFlow;

final class FinishCallback
  implements OrderFlow.DoneCallback
{
  final SplashActivity activity;
  
  FinishCallback(SplashActivity paramSplashActivity)
  {
    activity = paramSplashActivity;
  }
  
  @Override
  public final void onDone()
  {
    activity.finish();
  }
}
