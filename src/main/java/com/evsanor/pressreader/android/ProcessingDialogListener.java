/*
 * On a menu item click, shows a processing dialog over the account loader's activity and starts
 * RefreshAccountTask with that dialog.
 */
package com.evsanor.pressreader.android;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.view.MenuItem2;

final class ProcessingDialogListener implements MenuItem2.MenuItemClickListener {

	final Accounts.AccountLoader accountsItem;

	/**
	 * Creates a new instance of this class over the specified
	 * {@code AccountLoader}
	 */
	ProcessingDialogListener(final Accounts.AccountLoader accountsItem) {
		this.accountsItem = accountsItem;
	}

	@Override
	public final void onItemClick(final MenuItem2 mi, final int ids) {
		ProgressDialog pd = ProgressDialog.show(accountsItem.getActivity(), "", PressReaderApplication.instance.getText(R.string.dlg_processing));
		RefreshAccountTask task = new RefreshAccountTask(this, pd);
		// THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of
		// queuing on the serial default executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
}
