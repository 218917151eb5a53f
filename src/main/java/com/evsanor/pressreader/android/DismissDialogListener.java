/*
 * Dialog button handler that only dismisses the dialog, whatever button index it receives.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final NewspaperView view;

    DismissDialogListener(NewspaperView newspaperview) {
        view = newspaperview;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
