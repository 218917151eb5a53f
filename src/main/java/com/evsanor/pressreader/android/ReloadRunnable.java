/*
 * When run, calls showActionsMenu on the held NewspaperView to open its actions menu.
 */
package com.evsanor.pressreader.android;

final class ReloadRunnable implements Runnable {

	final NewspaperView newspaperView;

	ReloadRunnable(final NewspaperView newspaperView) {
		this.newspaperView = newspaperView;
	}

	@Override
	public final void run() {
		newspaperView.showActionsMenu();
	}
}
