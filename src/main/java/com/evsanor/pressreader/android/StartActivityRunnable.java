/*
 * Starts the given intent from the splash screen and then finishes the splash activity, so it is
 * not left behind the started screen.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;

final class StartActivityRunnable
  implements Runnable
{
  final SplashActivity activity;
  final Intent intent;
  
  StartActivityRunnable(SplashActivity paramSplashActivity, Intent paramIntent)
  {
    activity = paramSplashActivity;
    intent = paramIntent;
  }
  
  @Override
  public final void run()
  {
    activity.startActivity(this.intent);
    activity.finish();
  }
}
