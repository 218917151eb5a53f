/*
 * Background step of the sign-in flow. It prunes non-default services when a cleanup is pending,
 * then looks up the service to use. Control goes back to the owning ServiceAuthTask, either
 * through a service info fetch or through a runnable posted to the UI thread.
 */
package com.evsanor.pressreader.android.core;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evsanor.pressreader.android.PressReaderApplication;

final class CheckServicesTask extends AsyncTask {

    final ServiceAuthTask owner;

    CheckServicesTask(ServiceAuthTask owner) {
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        if (PressReaderApplication.instance.getSettings().isServiceCleanupPending()) {
            // Removes every service except the default one.
            for (Service service : ServiceRepository.getAllServices()) {
                // Services are compared by key with the device's service name, so the matching one
                // is kept.
                if (!service.key.equals(PressReaderApplication.instance.deviceInfo.serviceName)) {
                    PressReaderApplication.instance.getServiceRegistry();
                    service.delete(true);
                }
            }
        }
        // An empty owner serviceName picks the default service; otherwise the name is looked up as
        // a custom URL.
        Service service = TextUtils.isEmpty(owner.serviceName) ? ServiceRepository.getDefaultService() : ServiceRepository.getServiceByCustomUrl(owner.serviceName);
        if (service == null) {
            // With no service, being connected (or a finishing activity) starts a service info
            // fetch that replaces owner.currentTask. Offline, the prompt is posted to the UI
            // thread, since this method runs off it.
            if (NetworkMonitor.isConnected() || owner.activity.isFinishing()) {
                ServiceAuthTask.startServiceInfoTask(owner);
            }
            else {
                owner.activity.runOnUiThread(new ShowLoginRunnable(this));
            }
        }
        else {
            owner.activity.runOnUiThread(new DeferredRefresh(this));
        }
        return null;
    }
}
