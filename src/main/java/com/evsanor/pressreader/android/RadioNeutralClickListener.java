/*
 * Handles the dialog's neutral button. The dialog is dismissed before the optional action runs,
 * and a null action leaves only the dismissal.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class RadioNeutralClickListener implements DialogInterface.OnClickListener {
    final Runnable action;
    final Radio radio;

    RadioNeutralClickListener(Radio radio, Runnable runnable) {
        this.radio = radio;
        this.action = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this.action != null) {
            this.action.run();
        }
    }
}
