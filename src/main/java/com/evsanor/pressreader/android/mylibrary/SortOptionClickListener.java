/*
 * Handles a choice in the cleanup-period dialog: it dismisses the dialog, then stores the chosen
 * number of days in the app settings.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.settings.SettingsFragment2;

final class SortOptionClickListener implements DialogInterface.OnClickListener {

    final SettingsFragment2.CleanupOptions optionValues;
    final MyLibraryLayout layout;

    SortOptionClickListener(MyLibraryLayout theLayout, SettingsFragment2.CleanupOptions theOptionValues) {
        layout = theLayout;
        optionValues = theOptionValues;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Index 0 stores -1; any later index is shifted down by one into cleanupDays, so which 2
        // stores cleanupDays[1].
        int newCleanupValue = which == 0 ? -1 : optionValues.cleanupDays[which - 1];

        PressReaderApplication.instance.getSettings().setCleanupDays(newCleanupValue);
    }
}
