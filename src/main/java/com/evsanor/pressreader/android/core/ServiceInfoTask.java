/*
 * Finds or registers the service for the owning task's service name on a worker thread, then
 * reports on the UI thread. With a name, it first sends get-service-info to that address, and two
 * parser listeners fill AuthParams with the account name and the remember flag. A known account is
 * reused at once. Otherwise it picks the preferred or default service, registers the device, or
 * returns no service. onPostExecute passes the name to task.onMessage when remember is set.
 * Otherwise it confirms internal memory and refreshes the catalog on success, or shows an error.
 */
package com.evsanor.pressreader.android.core;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.HttpRequestHelper.ResponseException;
import com.evsanor.pressreader.android.core.ServiceAuthTask.AuthParams;
import com.evsanor.pressreader.android.core.ServiceAuthTask.TaskResult;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;

import java.io.IOException;

final class ServiceInfoTask extends AsyncTask<Object, Void, TaskResult<Service>>
{
	final ServiceAuthTask task;
	/**
	 * Replaced by the parsed values in the background; AsyncTask makes that write visible to
	 * onPostExecute.
	 */
	private AuthParams params = new AuthParams();

	ServiceInfoTask(ServiceAuthTask owner)
	{
		task = owner;
	}

	@Override
	protected TaskResult<Service> doInBackground(Object... params)
	{
		return fetchServiceInfo();
	}
	@Override
	protected void onPostExecute(TaskResult<Service> result)
	{
		// Nothing is shown once the activity is finishing or the task was cancelled.
		if (!task.activity.isFinishing() && !isCancelled())
		{
			if (params.remember)
			{
				task.onMessage(task.serviceName);
			} else
			{
				try
				{
					if (result.get() != null)
					{
						ServiceAuthTask.confirmInternalMemory(task, true);
						CatalogManager m = CatalogManager.get(result.get());
						// The catalog is updated only when already loaded and no update is
						// running.
						if (null != m && m.isCatalogLoaded() && !m.updating)
							m.update();
					} else
					{
						task.showError(task.activity
								.getString(R.string.error_device_authorization));
					}
				} catch (IOException e)
				{
					e.printStackTrace();
					task.showError(task.activity
							.getString(R.string.error_connection));
				} catch (ResponseException e)
				{
					e.printStackTrace();
					String errorMessage = e.getMessage();
					if (TextUtils.isEmpty(errorMessage))
						errorMessage = task.activity
								.getString(R.string.error_device_authorization);
					// For example, status 500 with an empty message shows "500: " followed by the
					// device-authorization text.
					task.showError(e.statusCode + ": " + errorMessage);
				} catch (Exception e)
				{
					e.printStackTrace();
					task.showError(task.activity
							.getString(R.string.error_device_authorization));
				}
			}
		}
	}

	private TaskResult<Service> fetchServiceInfo()
	{
		TaskResult<Service> result = null;
		Service service = null;

		try
		{
			if (!TextUtils.isEmpty(task.serviceName))
			{
				try
				{
					final ServiceAuthTask t = task;
					final AuthParams ap = new AuthParams();
					HttpRequestHelper requestHelper = new HttpRequestHelper("get-service-info");
					requestHelper.responseElement.getChild("servicename").setEndTextElementListener(
							new ServiceNameListener(t, ap));
					requestHelper.responseElement.getChild("authorizedRequire").setEndTextElementListener(
							new AuthorizedFlagListener(t, ap));

					requestHelper.sendTo(null, t.serviceName);
					// Set only after the request returns, so a request that throws leaves remember
					// false.
					this.params = ap;

					if (!TextUtils.isEmpty(params.username))
					{
						service = ServiceRepository.getServiceByName(params.username);
						if (service != null)
						{
							service.setLoginUrl(task.serviceName);
							service.enabled = true;
							// Clearing remember sends onPostExecute down the success path rather
							// than to onMessage.
							params.remember = false;
							result = new TaskResult<>(service);
							return result;
						}
					}
				} catch (Throwable e)
				{
					e.printStackTrace();
					// Any failure in this block yields an empty result, which onPostExecute
					// reports as a device-authorization error.
					result = new TaskResult<>(null);
					return result;
				}
			}

			if (TextUtils.isEmpty(task.serviceName))
			{
				service = ServiceReachability.getPreferredService();
				// None yet: the background reachability check registers the device only at its own
				// pace (again after five minutes), so a first start or a Retry registers it here.
				if (service == null)
					service = PressReaderApplication.instance.getServiceRegistry().registerDefaultService();
				result = new TaskResult<>(service);
			} else if (!(!TextUtils.isEmpty(params.username) && params.remember))
			{
				String userKey = TextUtils.isEmpty(params.username) ? PressReaderApplication.instance.deviceInfo.serviceName
						: params.username;
				service = PressReaderApplication.instance.getServiceRegistry().registerDevice(task.serviceName, userKey);
				result = new TaskResult<>(service);
			} else
			{
				result = new TaskResult<>(null);
			}
		} catch (Exception e)
		{
			// The exception is carried in the result instead of being thrown on the worker thread.
			result = new TaskResult<>(e);
		}

		return result;
	}
}
