/*
 * Keeps the screen on while the user is active and lets it sleep after a configurable idle time.
 * Key and touch events stamp lastInteractionTime. updateSleepState sets FLAG_KEEP_SCREEN_ON and
 * posts sleepRunnable on MainHandler; the runnable reschedules itself until the idle time has
 * passed, then clears the flag. The feature stays off unless a subclass returns true from
 * isSleepSupported. Pausing turns it off, and resuming turns it back on.
 */
package com.evsanor.pressreader.android;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.ToolbarPopup;

import java.util.List;

/**
 * Base handy activity with special menu item for the "Sleep Timer" feature
 */
public class SleepTimerActivity extends PermissionActivity {

    /**
     * Set at construction, so until the first input the idle time counts from when the activity
     * was created.
     */
    long lastInteractionTime = System.currentTimeMillis();

    /**
     * A single instance, so removeCallbacks can cancel whatever was posted.
     */
    Runnable sleepRunnable = new SleepTimerRunnable(this);

    private BroadcastReceiver exitReceiver;
    private boolean sleepActive;

    /**
     *  Starts/stops the flag {@link WindowManager.LayoutParams#FLAG_KEEP_SCREEN_ON}
     *  @param active starts flag if <code>true</code>
     */
    void updateSleepState(boolean active) {
        // An unchanged state returns early, so repeated resetSleepTimer calls do not repost; the
        // pending runnable rereads lastInteractionTime when it runs.
        if (active != sleepActive) {
            sleepActive = active;
            MainHandler.initHandler();
            MainHandler.handler.removeCallbacks(sleepRunnable);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (active) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                MainHandler.initHandler();
                MainHandler.handler.postDelayed(sleepRunnable, getRemainingSleepMillis());
            }
        }
    }

    /**
     * @return number milliseconds remained till sleep
     */
    long getRemainingSleepMillis() {
        // Clamped to at least 1 ms. For example, a timeout of 60000 with the last input 70000 ms
        // ago gives -10000, so the runnable is posted for 1 ms.
        return Math.max(1, (lastInteractionTime + getSleepTimeout()) - System.currentTimeMillis());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources res = getResources();
        // Registered only when sdk_exit_button is true; LocalBroadcastManager restricts it to
        // broadcasts sent inside this app.
        if (res.getBoolean(R.bool.sdk_exit_button)) {
            IntentFilter intentFilter = new IntentFilter("PR.SDK_EXIT_APP");
            exitReceiver = new ExitAppReceiver(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exitReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
    }

    @Override
    protected void onPause() {
        // Turned off before super.onPause, so the window stops keeping the screen on while paused.
        updateSleepState(false);
        super.onPause();
    }

    @Override
    public Resources getResources() {
        // Every resource lookup in this activity, R.bool.sdk_exit_button included, uses the
        // application's Resources.
        return PressReaderApplication.instance.getResources();
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // Requires a support action bar; getSupportActionBar returns null when none is set.
        getDelegate().getSupportActionBar().setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        getDelegate().getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PressReaderApplication.instance.getServicesObservable().check();
        supportInvalidateOptionsMenu();
        updateSleepState(getSleepTimeout() > 0);
    }

    void resetSleepTimer() {
        lastInteractionTime = System.currentTimeMillis();
        updateSleepState(getSleepTimeout() > 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        resetSleepTimer();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        resetSleepTimer();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @return <code>false</code> disables sleep timer
     */
    protected boolean isSleepSupported() {
        return false;
    }

    /**
     * @see {@link #isSleepSupported()}
     * @return sleep timeout
     */
    long getSleepTimeout() {
        // Used as milliseconds by getRemainingSleepMillis; 0 disables the timer wherever it is
        // checked.
        return isSleepSupported() ? PressReaderApplication.instance.getSettings().postponeSleep : 0;
    }

    /**
     * Add sleep menu item
     * @param sleepView parent menu item
     * @param items sub menu items container
     */
    protected void addSleepMenuItem(ToolbarPopup sleepView, List<MenuItem2> items) {
        if (isSleepSupported()) {
            MenuItem2 sleepItem = new MenuItem2(R.drawable.am_sleep, getString(R.string.postpone_sleep), null, false, new SleepOptionsListener(this, sleepView));

            // The subtitle shows the label at the stored postpone-sleep index.
            sleepItem.subtitle = "" + PressReaderApplication.instance.getSettings().getPostponeSleepLabels()[PressReaderApplication.instance.getSettings().getPostponeSleepIndex()];
            items.add(sleepItem);
        }
    }
}
