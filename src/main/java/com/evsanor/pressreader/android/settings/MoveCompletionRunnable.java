/*
 * Completion callback given to MoveFilesTask. When the move ends, it posts the progress dialog's
 * dismissal to the UI thread, but only if the activity is not already finishing.
 */
package com.evsanor.pressreader.android.settings;

import android.app.ProgressDialog;

final class MoveCompletionRunnable implements Runnable {
	final MoveFilesClickListener	owner;
	final ProgressDialog		dialog;

	MoveCompletionRunnable(MoveFilesClickListener owner, ProgressDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		if (!owner.activity.isFinishing()) {
			owner.activity.runOnUiThread(new DismissDialogRunnable(this));
		}
	}
}
