/*
 * Refreshes the activity's list when run, unless the activity is already finishing.
 */
package com.evsanor.pressreader.android;

final class DelayedRefreshRunnable implements Runnable {
  final OpinionTrendsActivity activity;

  DelayedRefreshRunnable(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    if (!activity.isFinishing()) {
      activity.refreshList();
    }
  }
}
