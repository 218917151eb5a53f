package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.StartupCallbacks;

/**
 * Ends the splash activity once startup reports it is done.
 */
final class FinishCallback
  implements StartupCallbacks.DoneListener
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
