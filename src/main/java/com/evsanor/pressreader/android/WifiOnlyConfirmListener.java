/*
 * Proceed-button listener for the large-download prompt: it saves the checkbox state as the
 * wifi-only setting, notifies observers of the My Library catalog URI only when that setting
 * actually changed, then runs the pending action.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;

final class WifiOnlyConfirmListener implements DialogInterface.OnClickListener {
    final NavigationActivity activity;
    final CheckBox checkBox;
    final Runnable action;

    WifiOnlyConfirmListener(NavigationActivity navigationActivity, CheckBox checkBox, Runnable runnable) {
        this.activity = navigationActivity;
        this.checkBox = checkBox;
        this.action = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Compared before setWifiOnly overwrites the old value; for example, leaving the checkbox
        // as it was means no change notification.
        boolean changed = this.checkBox.isChecked() != PressReaderApplication.instance.getSettings().isWifiOnly() ? true : false;
        PressReaderApplication.instance.getSettings().setWifiOnly(this.checkBox.isChecked());
        if (changed) {
            PressReaderApplication.instance.getContentResolver().notifyChange(MyLibraryCatalog.catalogUri, null);
        }
        if (this.action != null) {
            // Anything the action throws is printed and swallowed, so it does not escape the
            // dialog click handler.
            try {
                this.action.run();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }
}
