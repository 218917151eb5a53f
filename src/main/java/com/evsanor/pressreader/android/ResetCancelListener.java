/*
 * Cancel listener for NavigationActivity's reset-activation alert; cancelling only dismisses the
 * dialog, so no reset task starts.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class ResetCancelListener implements DialogInterface.OnCancelListener {
    final NavigationActivity activity;

    ResetCancelListener(NavigationActivity navigationActivity) {
        this.activity = navigationActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
