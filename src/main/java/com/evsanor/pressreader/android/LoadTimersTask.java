/*
 * Fetches ad popup banner configs from the default service on a background thread, then on the UI
 * thread schedules each popup to open and close over the flipper view. Each popup gets its own
 * Timer, stored in its dismissTimer, which fires one show task and one dismiss task.
 */
package com.evsanor.pressreader.android;

import android.os.AsyncTask;
import android.view.View;

import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.ads.SplashConfig;
import com.evsanor.pressreader.android.view.AdPopup;
import com.evsanor.pressreader.android.view.ToolTipDismissTask;
import com.evsanor.pressreader.android.view.ToolTipShowTask;

import java.util.List;
import java.util.Timer;

final class LoadTimersTask
  extends AsyncTask<Void, Void, List<SplashConfig>>
{
  final MyLibrary library;
  
  LoadTimersTask(MyLibrary paramMyLibrary)
  {
    library = paramMyLibrary;
  }
  
  @Override
  protected final List<SplashConfig> doInBackground(Void... paramVarArgs)
  {
    return loadBanners();
  }
  
  @Override
  protected final void onPostExecute(List<SplashConfig> paramList)
  {
    super.onPostExecute(paramList);
    View localView = library.findViewById(R.id.flipper);
    // A failed fetch yields null, and then no popup is scheduled.
    if (paramList == null) {
      return;
    }
    for (SplashConfig localSplashConfig : paramList)
    {
      AdPopup localAdPopup = new AdPopup(library, localView, localSplashConfig);
      ToolTipShowTask localAdPopupShowTask = new ToolTipShowTask(localAdPopup);
      ToolTipDismissTask localAdPopupHideTask = new ToolTipDismissTask(localAdPopup);
      localAdPopup.dismissTimer = new Timer();
      // Delays are in milliseconds from now. Example: timeOpening 2000 and duration 5000 show the
      // popup after 2 s and dismiss it after 7 s.
      localAdPopup.dismissTimer.schedule(localAdPopupShowTask, localAdPopup.ad.timeOpening);
      Timer localTimer = localAdPopup.dismissTimer;
      int i = localAdPopup.ad.timeOpening;
      localTimer.schedule(localAdPopupHideTask, localAdPopup.ad.duration + i);
    }
  }
  
  private static List<SplashConfig> loadBanners()
  {
    List<SplashConfig> localList;
    try
    {
      // Any exception is printed and turned into null rather than failing the task.
      localList = ServiceApi.getAdPopupBanners(ServiceRepository.getDefaultService());
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localList = null;
    }
    return localList;
  }
}
