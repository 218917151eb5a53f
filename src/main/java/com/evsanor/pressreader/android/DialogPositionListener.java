/*
 * Global layout listener registered on tablets by BaseDialogActivity. It reports the window's
 * current attributes and the default display's metrics to onWindowLayoutReady.
 */
package com.evsanor.pressreader.android;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * Listener to notify when tablet size dialog layout ready
 */
final class DialogPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseDialogActivity activity;
    final View decorView;

    DialogPositionListener(BaseDialogActivity baseDialogActivity, View view) {
        this.activity = baseDialogActivity;
        this.decorView = view;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing itself first makes each registration fire once; BaseDialogActivity registers a
        // new listener after every configuration change.
        this.decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        WindowManager.LayoutParams params = this.activity.getWindow().getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        this.activity.onWindowLayoutReady(params, outMetrics);
    }
}
