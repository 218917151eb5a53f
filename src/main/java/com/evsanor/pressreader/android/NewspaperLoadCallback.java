/*
 * Reacts to storage state changes for a NewspaperView: if the issue can't be opened it posts the
 * storage error dialog, otherwise it dismisses any such dialog and restores the page.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.DataStorageHelper;

final class NewspaperLoadCallback implements DataStorageHelper.StorageListener {

	final NewspaperView newspaperView;

	/**
	 * Creates a new instance of this class over the specified
	 * {@code NewspaperView}
	 */
	NewspaperLoadCallback(final NewspaperView newspaperView) {
		this.newspaperView = newspaperView;
	}

	@Override
	public final void onStorageStateChanged(final boolean available, final boolean secondaryStorage) {
		// Events are skipped while one is being handled or the activity is closing.
		if (newspaperView.pendingFlag || newspaperView.isFinishing()) {
			return;
		}

		newspaperView.pendingFlag = true;

		if (!newspaperView.issue.isOpenable()) {
			newspaperView.runOnUiThread(new StorageErrorDialogRunnable(this));
		} else if (newspaperView.dialog3 != null) {
			newspaperView.dialog3.dismiss();
			// Puts the render view back on the section holding pageNumber.
			newspaperView.renderView.setCurrentPage(newspaperView.issue.layout.getSection(newspaperView.pageNumber));
		}

		newspaperView.pendingFlag = false;
	}

}
