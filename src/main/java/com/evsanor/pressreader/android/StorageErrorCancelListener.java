package com.evsanor.pressreader.android;

import android.content.DialogInterface;

/**
 * Cancelling the storage error dialog closes the newspaper view, since the issue cannot be read.
 */
final class StorageErrorCancelListener implements DialogInterface.OnCancelListener {

	final StorageErrorDialogRunnable dialogRunnable;

	/**
	 * Creates a new instance of this class with the specified
	 * {@code StorageErrorDialogRunnable}
	 */
	StorageErrorCancelListener(final StorageErrorDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public final void onCancel(final DialogInterface dia) {
		// Skips the work when the activity is already finishing, so finish is not called twice.
		if (!dialogRunnable.callback.newspaperView.isFinishing()) {
			dia.dismiss();
			dialogRunnable.callback.newspaperView.finish();
		}
	}
}
