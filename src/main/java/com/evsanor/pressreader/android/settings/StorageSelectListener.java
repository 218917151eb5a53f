/*
 * Handles a pick in the storage list dialog. The clicked position selects a MenuItem2 from its
 * items list, whose tag must be a SettingsFragment2.StorageLocation, and that location is passed
 * to showMoveFilesDialog together with the activity and the storage preference.
 */
package com.evsanor.pressreader.android.settings;

import android.content.DialogInterface;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

import com.evsanor.pressreader.android.view.MenuItem2;

import java.util.List;

final class StorageSelectListener implements DialogInterface.OnClickListener {
    final FragmentActivity activity;
    final Preference preference;
    final List items;

    StorageSelectListener(FragmentActivity activity, Preference preference, List items) {
        this.activity = activity;
        this.preference = preference;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A position outside the list, or an item or tag of another type, throws here rather than
        // being skipped.
        SettingsFragment2.showMoveFilesDialog(this.activity, this.preference, (SettingsFragment2.StorageLocation)((MenuItem2)this.items.get(which)).tag);
    }
}
