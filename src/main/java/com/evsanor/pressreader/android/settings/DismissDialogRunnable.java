/*
 * Closes the progress dialog held by a MoveCompletionRunnable, which posts this runnable to the UI
 * thread.
 */
package com.evsanor.pressreader.android.settings;

final class DismissDialogRunnable implements Runnable {
	final MoveCompletionRunnable owner;

	DismissDialogRunnable(MoveCompletionRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.dialog.dismiss();
	}
}
