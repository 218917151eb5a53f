/*
 * Signs in with a social provider's credentials on a worker thread and reports on the UI thread.
 * authorize removes the current default service locally, then registers a new one by key with the
 * task's service name, the device's service name, the user ID and the password. On a connection
 * error, onPostExecute offers a retry that calls subscribe again. Statuses 201 and 200 get their
 * own messages. Other errors show a dialog and are tracked in analytics. A returned free service
 * loads its catalog and reports success.
 */
package com.evsanor.pressreader.android.core;

import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.HttpRequestHelper.ResponseException;
import com.evsanor.pressreader.android.core.ServiceAuthTask.TaskResult;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;

import java.io.IOException;

final class SocialAuthTask extends AsyncTask<Object, Void, TaskResult<Service>>
{
	final ServiceAuthTask task;
	final String userId;
	final String password;
	final String provider;

	SocialAuthTask(ServiceAuthTask owner, String userId, String password, String provider)
	{
		task = owner;
		this.userId = userId;
		this.password = password;
		this.provider = provider;
	}

	@Override
	protected TaskResult<Service> doInBackground(Object... params)
	{
		return authorize();
	}

	@Override
	protected void onPostExecute(TaskResult<Service> result)
	{
		if (!task.activity.isFinishing() && !isCancelled())
		{
			// Shared by both buttons of whichever dialog is shown, so only the first click acts.
			final ValueHolder<Boolean> handled = new ValueHolder<>(false);
			Service service = null;
			try
			{
				service = result.get();
			} catch (IOException e)
			{
				e.printStackTrace();
				final AlertDialog.Builder adb = new AlertDialog.Builder(task.activity);
				adb.setMessage(task.activity.getString(R.string.error_connection));
				// Not cancelable, so the dialog closes only through its buttons.
				adb.setCancelable(false);
				adb.setPositiveButton(task.activity.getString(R.string.btn_retry),
						new RetryClickListener(this, handled));
				adb.setNegativeButton(task.activity.getString(R.string.btn_cancel),
						new CancelClickListener(this, handled));
				adb.show();
			} catch (ResponseException e)
			{
				e.printStackTrace();

				switch (e.statusCode)
				{
				case 201:
					task.showErrorOnUi(task.activity.getString(R.string.error_response_201));
					break;
				case 200:
					task.showErrorOnUi(task.activity.getString(R.string.error_response_200));
					break;
				default:
					final AlertDialog.Builder adb = new AlertDialog.Builder(task.activity);

					String errorMessage = e.getMessage();
					// The server's message is kept only when non-empty and
					// StatusCodes.isUnexpectedCode accepts the code.
					if (TextUtils.isEmpty(errorMessage) || !StatusCodes.isUnexpectedCode(e.statusCode))
						errorMessage = task.activity.getString(R.string.error_user_authorization);

					adb.setMessage(errorMessage);
					adb.setCancelable(false);
					// Here Retry only closes the dialog, and Cancel cancels the owning task.
					adb.setPositiveButton(task.activity.getString(R.string.btn_retry), new DismissAuthClickListener(this,
							handled));
					adb.setNegativeButton(task.activity.getString(R.string.btn_cancel), new CancelAuthClickListener(this,
							handled));
					adb.show();

					PressReaderApplication.instance.getAnalytics().trackScreen("/pressreader/authorize/social/" + provider + "/unsuccessful");
					break;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				final AlertDialog.Builder adb = new AlertDialog.Builder(task.activity);
				adb.setMessage(task.activity.getString(R.string.error_user_authorization));
				adb.setCancelable(false);
				adb.setPositiveButton(task.activity.getString(R.string.btn_retry),
						new DismissErrorClickListener(this, handled));
				adb.setNegativeButton(task.activity.getString(R.string.btn_cancel),
						new CancelErrorClickListener(this, handled));
				adb.show();

				PressReaderApplication.instance.getAnalytics().trackScreen("/pressreader/authorize/social/" + provider + "/unsuccessful");
			}

			// The progress dialog is closed for every outcome, before any success handling.
			ServiceAuthTask.dismissProgress(task);

			if (service != null)
			{
				// A paid service gets no further handling here.
				if (service.isFree())
				{
					CatalogManager.get(service);
					task.notifyCallback(true);
				}
			}
		}
	}

	private TaskResult<Service> authorize()
	{
		TaskResult<Service> result = null;

		try
		{
			Service service = ServiceRepository.getDefaultService();
			if (service != null)
			{
				PressReaderApplication.instance.getServiceRegistry();
				// With false, the old service stays in the reachability manager's cached list,
				// while its preferences, rows and catalog cache are removed.
				service.delete(false);
			}

			result = new TaskResult<>(PressReaderApplication.instance.getServiceRegistry().registerByKey(task.serviceName,
					PressReaderApplication.instance.deviceInfo.serviceName, userId, password));
		} catch (Exception e)
		{
			result = new TaskResult<>(e);
		}

		return result;
	}
}
