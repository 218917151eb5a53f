/*
 * OK-button listener for NavigationActivity's no-connection alert; it only dismisses the dialog,
 * while the alert's neutral button opens the wireless settings instead.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final NavigationActivity activity;

    DismissClickListener(NavigationActivity navigationActivity) {
        this.activity = navigationActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
