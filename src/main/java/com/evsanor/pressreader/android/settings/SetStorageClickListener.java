/*
 * Handles the "no" answer in the move-files dialog. It saves the new storage directory without
 * moving existing files and refreshes the storage summary. A null file selects the default
 * storage.
 */
package com.evsanor.pressreader.android.settings;

import android.content.DialogInterface;
import android.preference.Preference;

import com.evsanor.pressreader.android.PressReaderApplication;

import java.io.File;

final class SetStorageClickListener implements DialogInterface.OnClickListener {
	final File file;
	final Preference preference;

	SetStorageClickListener(File file, Preference preference) {
		this.file = file;
		this.preference = preference;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		PressReaderApplication.instance.getSettings().setSelectedDir(file);
		SettingsFragment2.updateStorageSummary(preference);
	}
}
