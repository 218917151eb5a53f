/*
 * OK-button handler for the no-streaming dialog that dismisses it once, using a shared Boolean
 * holder as a guard.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.ValueHolder;

final class NoStreamingDialogClickListener implements DialogInterface.OnClickListener {
    final ValueHolder dismissedFlag;
    final NoStreamingDialogRunnable noStreamingDialogRunnable;

    NoStreamingDialogClickListener(NoStreamingDialogRunnable noStreamingDialogRunnable, ValueHolder dismissedFlag) {
        this.noStreamingDialogRunnable = noStreamingDialogRunnable;
        this.dismissedFlag = dismissedFlag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Later clicks find the flag true and do nothing; the flag is set even when the activity
        // is finishing and the dismissal is skipped.
        if (!((Boolean) this.dismissedFlag.value).booleanValue()) {
            this.dismissedFlag.value = true;
            if (!this.noStreamingDialogRunnable.audioUrlListener.fetchThread.articleView.isFinishing()) {
                dialogInterface.dismiss();
            }
        }
    }
}
