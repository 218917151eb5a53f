/*
 * Shows, on the UI thread, the storage-unavailable error dialog for NewspaperLoadCallback,
 * building it once and reusing it on later runs.
 */
package com.evsanor.pressreader.android;

final class StorageErrorDialogRunnable implements Runnable {

	final NewspaperLoadCallback callback;

	/**
	 * Creates a new instance of this class over the specified
	 * {@code NewspaperLoadCallback}
	 */
	StorageErrorDialogRunnable(final NewspaperLoadCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		// The dialog is kept in dialog3, so later runs reshow it and the load callback can dismiss
		// it; cancelling it finishes the activity.
		if (callback.newspaperView.dialog3 == null) {
			callback.newspaperView.dialog3 = new android.support.v7.app.AlertDialog.Builder(callback.newspaperView).setTitle(R.string.error_dialog_title).
					setMessage(R.string.error_storage_not_available).
					setCancelable(true).
					setOnCancelListener(new StorageErrorCancelListener(this)).
					show();
		} else {
			callback.newspaperView.dialog3.show();
		}
	}
}
