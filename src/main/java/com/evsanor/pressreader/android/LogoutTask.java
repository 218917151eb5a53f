/*
 * Background task that passes the activity's access token to manageGiftedAccess as a jwt, clears
 * cached service responses and removes the stored access token preference. apply writes that
 * removal asynchronously.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.ServiceApi;

final class LogoutTask
  extends TaskExecutor.Task
{
  final SplashActivity activity;
  
  LogoutTask(SplashActivity paramSplashActivity, String paramString)
  {
    super(paramString);
    activity = paramSplashActivity;
  }
  
  @Override
  public final void run()
  {
    ServiceApi.manageGiftedAccess("jwt", activity.accessToken);
    ServiceApi.clearResponseCache();
    PressReaderApplication.instance.getSettings().getPreferences().edit().remove("radiantAccessToken").apply();
  }
}
