/*
 * Cancels a dialog at most once per ValueHolder flag: it acts only while the activity is not
 * finishing and the flag is false, and then sets the flag.
 */
package com.evsanor.pressreader.android.settings;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.evsanor.pressreader.android.core.ValueHolder;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final FragmentActivity activity;
    final ValueHolder state;

    CancelDialogListener(FragmentActivity activity, ValueHolder state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The unboxing cast needs state.value to hold a Boolean; a null value throws
        // NullPointerException.
        if (!this.activity.isFinishing() && !(Boolean)this.state.value) {
            this.state.value = true;
            dialog.cancel();
        }
    }
}
