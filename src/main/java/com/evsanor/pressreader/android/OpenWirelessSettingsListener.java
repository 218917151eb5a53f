/*
 * Neutral-button listener for NavigationActivity's no-connection alert: it dismisses the dialog
 * and opens the system wireless settings through the android.settings.WIRELESS_SETTINGS action.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenWirelessSettingsListener implements DialogInterface.OnClickListener {
    final NavigationActivity activity;

    OpenWirelessSettingsListener(NavigationActivity navigationActivity) {
        this.activity = navigationActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
    }
}
