/*
 * OK-button handler for the audio server-error dialog that dismisses it only once, guarded by a
 * shared Boolean holder.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ServerErrorDialogClickListener implements DialogInterface.OnClickListener {
    final ValueHolder dismissedFlag;
    final ServerErrorDialogRunnable serverErrorDialogRunnable;

    ServerErrorDialogClickListener(ServerErrorDialogRunnable serverErrorDialogRunnable, ValueHolder dismissedFlag) {
        this.serverErrorDialogRunnable = serverErrorDialogRunnable;
        this.dismissedFlag = dismissedFlag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Later clicks find the flag true and do nothing; the flag is set even when the activity
        // is finishing and the dismissal is skipped.
        if (!((Boolean) this.dismissedFlag.value).booleanValue()) {
            this.dismissedFlag.value = true;
            if (!this.serverErrorDialogRunnable.fetchThread.articleView.isFinishing()) {
                dialogInterface.dismiss();
            }
        }
    }
}
