package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.resources.ResourceUpdater;

import rx.g_2;

final class LoadSubscriber
  extends g_2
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
  public final void a(Object paramObject)
  {
    // Each emitted item is expected to be an UpdateProgress; any other type throws
    // ClassCastException.
    ResourceUpdater.UpdateProgress localUpdateProgress = (ResourceUpdater.UpdateProgress)paramObject;
    SplashActivity.updateProgress(activity, localUpdateProgress.bytesDone, localUpdateProgress.bytesTotal);
  }
  
  // completion
  @Override
  public final void l_()
  {
    // Resources are reloaded before the readiness check so it sees the new state.
    PressReaderApplication.instance.refreshResources();
    // A stream can finish without every resource in place; that case shows an update error instead
    // of continuing.
    if (!ResourceUpdater.allResourcesReady(true)) {
      SplashActivity.showUpdateError(activity);
    } else {
      onDone.run();
    }
  }
  
  // failure
  @Override
  public final void a(Throwable paramThrowable)
  {
    // A stream failure shows a load error and never runs onDone.
    SplashActivity.showLoadError(activity, paramThrowable);
  }
}
