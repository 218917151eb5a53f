package com.evsanor.pressreader.android.core;

import android.support.v7.a.n;

import com.evsanor.pressreader.android.R;

/**
 * Builds and shows a titled error dialog with one OK button; it must run on the UI thread.
 */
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
		final n.a_2 adb = new n.a_2(task.activity);
		adb.a(R.string.error_dialog_title);
		adb.b(message);
		adb.a(task.activity.getString(R.string.btn_ok), new OkClickListener(this));
		adb.b();
	}
}
