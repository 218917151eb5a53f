/*
 * Shows a short toast saying no email client was found, using the activity of the owning
 * FeedbackSendTask, and does nothing once that activity is finishing.
 */
package com.evsanor.pressreader.android.settings;

import android.widget.Toast;

import com.evsanor.pressreader.android.R;

final class NoEmailClientToast implements Runnable {
    final FeedbackSendTask task;

    NoEmailClientToast(FeedbackSendTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (!this.task.activity.isFinishing()) {
            Toast.makeText(this.task.activity, this.task.activity.getString(R.string.dlg_no_email_client), Toast.LENGTH_SHORT).show();
        }
    }
}
