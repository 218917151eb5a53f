/*
 * Cancel listener for NavigationActivity's sign-in-again alert; cancelling dismisses the dialog
 * without opening the sign-in screen.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    final NavigationActivity activity;

    DismissOnCancelListener(NavigationActivity navigationActivity) {
        this.activity = navigationActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
