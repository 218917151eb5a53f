package com.evsanor.pressreader.android.settings;

import android.widget.Toast;

import com.evsanor.pressreader.android.AppResources.StringIds;

/**
 * Shows the no-email-client toast unless the activity is already finishing.
 */
final class NoEmailClientToast implements Runnable {
    final FeedbackSendTask task;

    NoEmailClientToast(FeedbackSendTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (!this.task.activity.isFinishing()) {
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.task.activity, this.task.activity.getString(StringIds.dlg_no_email_client), 0).show();
        }
    }
}
