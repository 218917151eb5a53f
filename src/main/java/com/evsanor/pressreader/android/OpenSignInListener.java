/*
 * Positive-button listener for NavigationActivity's sign-in-again alert: it dismisses the dialog
 * and starts the authorization intent built with (false, null), as AccountCreatedCallback also
 * does.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class OpenSignInListener implements DialogInterface.OnClickListener {
    final NavigationActivity activity;

    OpenSignInListener(NavigationActivity navigationActivity) {
        this.activity = navigationActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.startActivity(PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, null));
    }
}
