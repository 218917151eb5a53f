/*
 * Runs on the UI thread after the splash screen's sign-in step. For a new user it sets the start
 * screen from a configured panel number, then shows the splash ad unless the activity is paused.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.settings.AppSettings;

final class DefaultPanelRunnable
  implements Runnable
{
  final ModeChangeCallback owner;
  final boolean newUser;
  
  DefaultPanelRunnable(ModeChangeCallback paramModeChangeCallback, boolean paramBoolean)
  {
    owner = paramModeChangeCallback;
    newUser = paramBoolean;
  }
  
  @Override
  public final void run()
  {
    if (newUser)
    {
      AppSettings localAppSettings = PressReaderApplication.instance.getSettings();
      // 0 picks Newsfeed, 1 MyLibrary and 2 LocalStore; any other value leaves the start activity
      // setting as it was.
      switch (PressReaderApplication.instance.getConfig().getIntSetting(owner.activity, R.integer.default_app_panel_newuser, "default_app_panel"))
      {
      case 0: 
        localAppSettings.setStartActivityWithAsk(Newsfeed.class.getName(), false);
        break;
      case 1: 
        localAppSettings.setStartActivityWithAsk(MyLibrary.class.getName(), false);
        break;
      case 2: 
        localAppSettings.setStartActivityWithAsk(LocalStore.class.getName(), false);
        break;
      default: 
        break;
      }
    }
    if (!owner.activity.paused) {
      owner.activity.showSplashAd();
    }
  }
}
