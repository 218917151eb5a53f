/*
 * Click listener for BaseDialogActivity that calls the activity's onLayoutChanged on every click,
 * whichever view was clicked.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final BaseDialogActivity activity;

    RetryClickListener(BaseDialogActivity baseDialogActivity) {
        this.activity = baseDialogActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onLayoutChanged();
    }
}
