/*
 * Handles the "yes" answer in the move-files dialog. It saves the new storage directory, where
 * null means the default, and refreshes the storage summary. It then shows a progress dialog and
 * submits a MoveFilesTask to the app's task executor. The task holds a MoveCompletionRunnable,
 * which closes that dialog once the move ends. BackgroundTaskHolder.currentTask is shared static
 * state that holds the latest move.
 */
package com.evsanor.pressreader.android.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.preference.Preference;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.server.BackgroundTaskHolder;
import com.evsanor.pressreader.android.core.server.MoveFilesTask;

import java.io.File;

final class MoveFilesClickListener implements DialogInterface.OnClickListener {
	final File file;
	final Preference preference;
	final Activity activity;

	MoveFilesClickListener(File file, Preference preference, Activity activity) {
		this.file = file;
		this.preference = preference;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PressReaderApplication.instance.getSettings().setSelectedDir(file);
		SettingsFragment2.updateStorageSummary(preference);

		ProgressDialog progressDialog = ProgressDialog.show(
				activity,
				"",
				PressReaderApplication.instance.getString(
						R.string.dlg_processing), false);
		// The back key cannot close the dialog while files move; only the completion runnable
		// dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		MoveCompletionRunnable onComplete = new MoveCompletionRunnable(this, progressDialog);
		// a move still in progress is cancelled before the new one starts
		if (BackgroundTaskHolder.currentTask != null) {
			BackgroundTaskHolder.currentTask.cancel();
		}
		// Keeping the task in currentTask lets a later storage change cancel this move before it
		// starts its own.
		BackgroundTaskHolder.currentTask = new MoveFilesTask("Move newspapers", file, onComplete);
		PressReaderApplication.instance.getTaskExecutor().submit(BackgroundTaskHolder.currentTask);
	}
}
