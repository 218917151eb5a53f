/*
 * Runs the splash screen's sign-in through ServiceAuthTask and passes a server URL message on to
 * the authorization screen. When no server URL is set but a login is saved or a service is
 * registered, errors are bypassed and the splash ad is shown instead.
 */
package com.evsanor.pressreader.android;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.ServiceAuthTask;
import com.evsanor.pressreader.android.core.ServiceRepository;

final class SignInCallback
  extends ServiceAuthTask
{
  final SplashActivity activity2;
  
  SignInCallback(SplashActivity paramSplashActivity, Activity paramActivity)
  {
    super(paramActivity, true);
    activity2 = paramSplashActivity;
  }
  
  // continues startup when there is no server to sign in to but an account is already known
  private boolean tryContinue()
  {
    boolean result = false;
    // Example: an empty serverUrl with one registered service shows the ad and returns true; a
    // non-empty serverUrl always returns false.
    if ((TextUtils.isEmpty(activity2.serverUrl)) && ((PressReaderApplication.instance.getConfig().hasSavedLogin()) || (ServiceRepository.getServiceCount() != 0)))
    {
      activity2.showSplashAd();
      result = true;
    }
    return result;
  }
  
  @Override
  public final void onMessage(String paramString)
  {
    Intent localIntent = PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, null);
    localIntent.putExtra("SERVER_URL", paramString);
    // Request code 100 identifies this result in the activity's onActivityResult.
    activity2.startActivityForResult(localIntent, 100);
  }
  
  @Override
  public final void fireDone()
  {
    activity2.finish();
    super.fireDone();
  }
  
  @Override
  public final void showError(String paramString)
  {
    if (!tryContinue()) {
      super.showError(paramString);
    }
  }
  
  @Override
  public final boolean isBusy()
  {
    // Calling this shows the splash ad as a side effect whenever tryContinue succeeds.
    return tryContinue();
  }
}
