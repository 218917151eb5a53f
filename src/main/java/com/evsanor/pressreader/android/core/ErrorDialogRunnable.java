/*
 * Builds and shows an error alert for the task's activity, titled as an error and carrying the
 * given message. Its OK button only closes the alert, and the alert must be shown from the UI
 * thread.
 */
package com.evsanor.pressreader.android.core;

import android.support.v7.app.AlertDialog;

import com.evsanor.pressreader.android.R;

final class ErrorDialogRunnable implements Runnable
{
	final ServiceAuthTask task;
	final String message;

	ErrorDialogRunnable(ServiceAuthTask task, String message)
	{
		this.task = task;
		this.message = message;
	}

	@Override
	public void run()
	{
		final AlertDialog.Builder adb = new AlertDialog.Builder(task.activity);
		adb.setTitle(R.string.error_dialog_title);
		adb.setMessage(message);
		adb.setPositiveButton(task.activity.getString(R.string.btn_ok), new OkClickListener(this));
		adb.show();
	}
}
