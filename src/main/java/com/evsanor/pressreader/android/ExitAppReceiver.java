/*
 * Registered by SleepTimerActivity for the "PR.SDK_EXIT_APP" local broadcast. Any broadcast it
 * receives finishes that activity, whatever the intent contains.
 */
package com.evsanor.pressreader.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ExitAppReceiver extends BroadcastReceiver {
    final SleepTimerActivity activity;

    ExitAppReceiver(SleepTimerActivity sleepTimerActivity) {
        this.activity = sleepTimerActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.activity.finish();
    }
}
