/*
 * Handles a dialog button press by recording in a shared holder that the dialog was answered and
 * dismissing it, acting only on the first press.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.app.Activity;
import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final BaseRenderView view;
    final ValueHolder state;
    final Activity activity;

    ConfirmDialogClickListener(
            final BaseRenderView view, final ValueHolder state, final Activity activity) {
        this.view = view;
        this.state = state;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The holder's value must be a Boolean; once it is true, later clicks do nothing.
        // Dismissing is skipped when the activity is already finishing.
        if (!(boolean) this.state.value) {
            this.state.value = true;
            if (!activity.isFinishing()) {
                dialog.dismiss();
            }
        }
    }
}
