/*
 * Observes the startup resource download for the splash screen. Each progress item updates the
 * byte counters shown; completion either runs the supplied continuation or shows a connection
 * error; a failure shows a startup error.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.resources.ResourceUpdater;

import rx.Subscriber;

final class LoadSubscriber
  extends Subscriber
{
  final SplashActivity activity;
  final Runnable onDone;
  
  LoadSubscriber(SplashActivity paramSplashActivity, Runnable paramRunnable)
  {
    super();
    activity = paramSplashActivity;
    onDone = paramRunnable;
  }
  
  // progress update
  @Override
  public final void onNext(Object paramObject)
  {
    // Items must be ResourceUpdater.UpdateProgress; any other type throws ClassCastException here.
    ResourceUpdater.UpdateProgress localUpdateProgress = (ResourceUpdater.UpdateProgress)paramObject;
    activity.showDownloadProgress(localUpdateProgress.bytesDone, localUpdateProgress.bytesTotal);
  }
  
  // completion
  @Override
  public final void onCompleted()
  {
    PressReaderApplication.instance.getServicesObservable();
    // Completion alone does not lead on: onDone runs only when allResourcesReady returns true, and
    // otherwise a connection error is shown.
    if (!ResourceUpdater.allResourcesReady(true)) {
      activity.showConnectionError();
    } else {
      onDone.run();
    }
  }
  
  // failure
  @Override
  public final void onError(Throwable paramThrowable)
  {
    activity.showStartupError(paramThrowable);
  }
}
