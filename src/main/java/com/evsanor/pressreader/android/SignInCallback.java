package com.evsanor.pressreader.android;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.SignInHelper;

final class SignInCallback
  extends SignInHelper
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
    // Applies only when no server URL is set and there is either a saved login or at least one
    // registered service.
    if ((TextUtils.isEmpty(activity2.serverUrl)) && ((PressReaderApplication.instance.getConfig().hasSavedLogin()) || (ServiceManager.getServiceCount() != 0)))
    {
      activity2.showSplashAd();
      result = true;
    }
    return result;
  }
  
  @Override
  protected final void openSignIn(String paramString)
  {
    Intent localIntent = PressReaderApplication.instance.getNavigation().createIntent(false, null);
    localIntent.putExtra("SERVER_URL", paramString);
    // Request code 100 lets the splash activity recognise this result when sign-in returns.
    activity2.startActivityForResult(localIntent, 100);
  }
  
  @Override
  public final void onFinished()
  {
    // The splash activity finishes before the base class handles completion.
    activity2.finish();
    super.onFinished();
  }
  
  @Override
  protected final void showError(String paramString)
  {
    // The base error is shown only when startup cannot go on without signing in.
    if (!tryContinue()) {
      super.showError(paramString);
    }
  }
  
  @Override
  protected final boolean isBusy()
  {
    // A true result means startup has already moved on to the splash ad.
    return tryContinue();
  }
}
