/*
 * Positive-button handler that clears the stored tips at most once per ValueHolder flag, and only
 * while the activity is still running.
 */
package com.evsanor.pressreader.android.settings;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.ValueHolder;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final FragmentActivity activity;
    final ValueHolder state;

    ConfirmDialogListener(FragmentActivity activity, ValueHolder state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The flag is set before cancel and clearTips, so repeated or late clicks do nothing and
        // clearTips runs at most once per flag.
        if (!this.activity.isFinishing() && !(Boolean)this.state.value) {
            this.state.value = true;
            dialog.cancel();
            PressReaderApplication.instance.getSettings().clearTips();
        }
    }
}
