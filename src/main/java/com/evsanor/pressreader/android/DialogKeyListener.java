/*
 * Key listener of BaseDialogActivity's progress dialog. It consumes only key code 84 by returning
 * true; every other key gets the dialog's default handling.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
    final BaseDialogActivity activity;

    DialogKeyListener(BaseDialogActivity baseDialogActivity) {
        this.activity = baseDialogActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return keyCode == 84;
    }
}
