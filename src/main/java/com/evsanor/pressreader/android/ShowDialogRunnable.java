/*
 * Shows the error dialog on the splash screen unless the activity is finishing or paused,
 * replacing any dialog the activity holds. Dismissing the error dialog finishes the activity.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.ErrorDialog;

final class ShowDialogRunnable
  implements Runnable
{
  final SplashActivity activity;
  
  ShowDialogRunnable(SplashActivity paramSplashActivity)
  {
    activity = paramSplashActivity;
  }
  
  @Override
  public final void run()
  {
    if ((!activity.isFinishing()) && (!activity.paused))
    {
      activity.dismissDialog();
      activity.dialog = ErrorDialog.create(activity);
      activity.dialog.setOnDismissListener(new FinishOnDismissListener(this));
      activity.dialog.show();
    }
  }
}
