/*
 * Asks the server, off the UI thread, which service names a user's credentials can register, then
 * hands the case-insensitively sorted list to the owning ServiceAuthTask. doInBackground wraps
 * either the list or any thrown exception in a TaskResult. onPostExecute unwraps it on the UI
 * thread, shows a retry-or-cancel dialog on IOException and reports other failures. It then calls
 * selectService if the activity is not finishing and the task was not cancelled.
 */
package com.evsanor.pressreader.android.core;

import android.os.AsyncTask;
import android.os.Bundle;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ServiceNameFetchTask extends AsyncTask {
  ServiceNameFetchTask(final ServiceAuthTask owner, final String userName, final String password,
                       final String clientName, final Bundle bundle) {
      super();
    this.owner = owner;
    this.userName = userName;
    this.password = password;
    this.clientName = clientName;
    this.bundle = bundle;
  }

  protected final ServiceAuthTask.TaskResult<List<String>> doInBackground(final Object... params) {
    return fetchServiceNames();
  }

  private ServiceAuthTask.TaskResult<List<String>> fetchServiceNames() {
    ServiceAuthTask.TaskResult<List<String>> result;
    try {
      // Stays null when no service-name elements arrive, so an empty response reaches
      // selectService as null rather than as an empty list.
      ArrayList<String> serviceNames = null;
      final ServiceRegistry registry = PressReaderApplication.instance.getServiceRegistry();
      // The owner's serviceName field is the address given to sendTo.
      final String serverUrl = owner.serviceName;
      final ArrayList<String> collected = new ArrayList<String>(1);
      final HttpRequestHelper requestHelper = new HttpRequestHelper("universal-register");
      requestHelper.validateService = (false);
      requestHelper.extraXml = ServiceRegistry.buildAuthXml(userName, password, clientName) + "<resend-issues>0</resend-issues>";
      // During sendTo's parse, each service-name element in the response is appended to collected.
      requestHelper.responseElement.getChild("service-name").setEndTextElementListener(new ServiceNameCollector(registry, collected));
      requestHelper.sendTo(null, serverUrl);
      if (!collected.isEmpty()) {
        // Example: beta, Alpha, alpha2 sorts to Alpha, alpha2, beta.
        Collections.sort(collected, String.CASE_INSENSITIVE_ORDER);
        serviceNames = collected;
      }
      result = new ServiceAuthTask.TaskResult<List<String>>(serviceNames);
    } catch (Exception exception) {
      result = new ServiceAuthTask.TaskResult<List<String>>(exception);
    }
    return result;
  }

  protected final void onPostExecute(final Object result) {
      @SuppressWarnings("unchecked") final ServiceAuthTask.TaskResult<List<String>> res = (ServiceAuthTask.TaskResult<List<String>>) result;
    if (!owner.activity.isFinishing() && !isCancelled()) {
      // One flag shared by the retry and cancel click listeners.
      final ValueHolder<Boolean> cancelled = new ValueHolder<Boolean>(Boolean.valueOf(false));
      List<String> serviceNames = null;
      try {
        serviceNames = res.get();
      } catch (IOException exception) {
        exception.printStackTrace();
        // On a connection error the owner's progress dialog is closed before the retry dialog is
        // shown.
        owner.dismissDialog();
        (new android.support.v7.app.AlertDialog.Builder(owner.activity)).setMessage(owner.activity.getString(R.string.error_connection)).setCancelable(false).setPositiveButton(owner.activity.getString(R.string.btn_retry), new ServiceNameRetryClickListener(this, cancelled)).setNegativeButton(owner.activity.getString(R.string.btn_cancel), new ServiceNameCancelClickListener(this, cancelled)).show();
      } catch (Exception exception) {
          exception.printStackTrace();
          owner.showErrorOnUi(owner.activity.getString(R.string.error_user_authorization));
          PressReaderApplication.instance.getAnalytics().trackScreen("/pressreader/authorize/authorize_button/unsuccessful");
      }
        // This is also reached after either catch block, so in that case selectService receives a
        // null list.
        if (!owner.activity.isFinishing() && !isCancelled()) {
            owner.selectService(userName, password, clientName, serviceNames);
        }
    }
  }

    final ServiceAuthTask owner;
    final String userName;
    final String password;
    final String clientName;
    final Bundle bundle;
}
