/*
 * Posted by SleepTimerActivity on MainHandler. When it runs, it either clears the keep-screen-on
 * state once the idle time has passed or reposts itself for the remaining time.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.MainHandler;

/**
 * Detects time moment to stop screen keeping
 */
final class SleepTimerRunnable implements Runnable {

    final SleepTimerActivity activity;


    SleepTimerRunnable(SleepTimerActivity sleepTimerActivity) {
        this.activity = sleepTimerActivity;
    }

    @Override
    public final void run() {
        // A finishing activity or a zero timeout ends the chain without reposting.
        if (!activity.isFinishing() && activity.getSleepTimeout() > 0) {
            MainHandler.initHandler();
            MainHandler.handler.removeCallbacks(activity.sleepRunnable);
            // For example, with a timeout of 300000 and the last input 200000 ms ago, 200000 <
            // 300000, so it reposts for 100000 ms.
            long delay = Math.abs(System.currentTimeMillis() - ((SleepTimerActivity) activity).lastInteractionTime);
            if (delay >= activity.getSleepTimeout()) {
                activity.updateSleepState(false);
            } else {
                MainHandler.initHandler();
                MainHandler.handler.postDelayed(activity.sleepRunnable, activity.getRemainingSleepMillis());
            }
        }
    }
}
