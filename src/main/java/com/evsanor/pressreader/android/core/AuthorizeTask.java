/*
 * Runs service authorization off the UI thread and shows its outcome on it. authorize() deletes
 * any service already stored under userId, then registers a new one through the service registry
 * with the owner's serviceName and the task's credentials, and wraps either the service or the
 * thrown exception in a TaskResult. onPostExecute unwraps it and picks a dialog or message by
 * exception type. Then it calls owner.dismissDialog(); for a free service it also loads the
 * catalog and reports success.
 */
package com.evsanor.pressreader.android.core;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;

import java.io.IOException;

final class AuthorizeTask extends AsyncTask<Object, Void, ServiceAuthTask.TaskResult<Service>> {
	final ServiceAuthTask owner;
	final String userId;
	final String password;
	final String token;
	final String provider;

	AuthorizeTask(ServiceAuthTask owner, String userId, String password, String token, String provider) {
		super();
		this.owner = owner;
		this.userId = userId;
		this.password = password;
		this.token = token;
		this.provider = provider;
	}

	@Override
	protected final ServiceAuthTask.TaskResult<Service> doInBackground(Object[] params) {
		return authorize();
	}

	@Override
	protected final void onPostExecute(ServiceAuthTask.TaskResult<Service> result) {
		// Stays null whenever get() throws, so the free-service branch below runs only after a
		// successful registration.
		Service service = null;
		// Nothing is shown once the activity is finishing or the task has been cancelled.
		if (!owner.activity.isFinishing() && !isCancelled()) {
			// One flag per result, given to both buttons of whichever dialog is shown, so only the
			// first tap takes effect.
			ValueHolder handled = new ValueHolder<>(false);
			try {
				// get() either returns the service or throws, and the type of the exception
				// selects the catch branch below.
				service = result.get();
			} catch (IOException e) {
				e.printStackTrace();
				new android.support.v7.app.AlertDialog.Builder(owner.activity)
						.setMessage(owner.activity.getString(R.string.error_connection))
						.setCancelable(false)
						.setPositiveButton(owner.activity.getString(R.string.btn_retry), new AuthRetryListener(this, handled))
						.setNegativeButton(owner.activity.getString(R.string.btn_cancel), new AuthCancelListener(this, handled))
						.show();
			} catch (HttpRequestHelper.ResponseException e) {
				e.printStackTrace();
				// Codes 200 and 201 get their own message through showErrorOnUi, with no dialog
				// and no analytics tracking.
				switch (e.statusCode) {
					case 200:
						owner.showErrorOnUi(owner.activity.getString(R.string.error_response_200));
						break;
					case 201:
						owner.showErrorOnUi(owner.activity.getString(R.string.error_response_201));
						break;
					default:
						// The server's own message is shown only for codes that carry a readable one
						CharSequence message = !TextUtils.isEmpty(e.getMessage()) && StatusCodes.isUnexpectedCode(e.statusCode)
								? e.getMessage()
								: owner.activity.getString(R.string.error_user_authorization);
						new android.support.v7.app.AlertDialog.Builder(owner.activity)
								.setMessage(message)
								.setCancelable(false)
								.setPositiveButton(owner.activity.getString(R.string.btn_retry), new AuthFailDismissListener(this, handled))
								.setNegativeButton(owner.activity.getString(R.string.btn_cancel), new AuthFailCancelListener(this, handled))
								.show();
						// Only this branch records the unsuccessful social authorization screen.
						PressReaderApplication.instance.getAnalytics().trackScreen("/pressreader/authorize/social/unsuccessful");
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				new android.support.v7.app.AlertDialog.Builder(owner.activity)
						.setMessage(owner.activity.getString(R.string.error_user_authorization))
						.setCancelable(false)
						.setPositiveButton(owner.activity.getString(R.string.btn_retry), new DismissClickListener(this, handled))
						.setNegativeButton(owner.activity.getString(R.string.btn_cancel), new CancelReloadClickListener(this, handled))
						.show();
			}
			// Reached after every branch, including right after an error dialog has been shown.
			owner.dismissDialog();
			// A paid service, or a failed attempt, ends here without notifying the callback.
			if (service != null && service.isFree()) {
				CatalogManager.get(service);
				owner.notifyCallback(true);
			}
		}
	}

	private ServiceAuthTask.TaskResult<Service> authorize() {
		ServiceAuthTask.TaskResult<Service> result;
		// Recorded before the deletion so that the catch block knows whether a default service was
		// removed.
		boolean isDefault = false;
		try {
			Service service = ServiceRepository.getServiceByName(userId);
			if (service != null) {
				isDefault = service.isDefault();
				PressReaderApplication.instance.getServiceRegistry();
				// The old service is deleted before registering, so if registration throws, no
				// service is left under that name.
				service.delete(false);
			}
			result = new ServiceAuthTask.TaskResult<>(PressReaderApplication.instance.getServiceRegistry().registerUniversal(owner.serviceName, userId, password, token, provider));
		} catch (Exception e) {
			// Restores a default service only if the deleted one was the default and none remains.
			// If that also throws, its exception is returned in place of the original one.
			if (isDefault && ServiceRepository.getDefaultService() == null) {
				try {
					PressReaderApplication.instance.getServiceRegistry().registerDefaultService();
				} catch (Exception ex) {
					return new ServiceAuthTask.TaskResult<>(ex);
				}
			}
			result = new ServiceAuthTask.TaskResult<>(e);
		}
		return result;
	}
}
