/*
 * Applies a pick from the cleanup dialog built by SettingsFragment2.showCleanupDialog: it closes
 * the dialog, turns the row into a day count, saves that count in the app settings and rewrites
 * the preference summary.
 */
package com.evsanor.pressreader.android.settings;

import android.content.DialogInterface;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;

final class CleanupChoiceListener implements DialogInterface.OnClickListener {
	final SettingsFragment2.CleanupOptions options;
	final Preference preference;
	final FragmentActivity activity;

	CleanupChoiceListener(SettingsFragment2.CleanupOptions options, Preference preference,
			FragmentActivity activity) {
		this.options = options;
		this.preference = preference;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Row 0 is the "never" label, so other rows are shifted by one into cleanupDays: which 2
		// gives cleanupDays[1], which is 7. A value of -1 means never clean up.
		int days = (which == 0 ? -1 : options.cleanupDays[which - 1]);

		PressReaderApplication.instance.getSettings().setCleanupDays(days);

		preference.setSummary(days == -1 ? activity.getString(R.string.cleanup_never)
				: activity.getString(R.string.keep_back_issues, days));
	}
}
