/*
 * Drives the service sign-in flow for one activity. start runs CheckServicesTask, authenticate
 * runs ServiceNameFetchTask, activateService runs AuthorizeTask and subscribe runs SocialAuthTask,
 * all on the AsyncTask thread pool. currentTask holds the latest of these so cancel can stop it.
 * Progress is the activity's managed dialog with id 1, and results return through notifyCallback.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;

import java.util.ArrayList;
import java.util.List;

public class ServiceAuthTask extends OrderFlow {

    AsyncTask<?, ?, ?> currentTask;
    public AuthCallback callback;
    public String serviceName;
    /**
     * When true, the offline prompt is replaced by the retry callback, if there is one.
     */
    final boolean silent;

    static void startServiceInfoTask(ServiceAuthTask task) {
        // Stored so cancel can cancel it.
        task.currentTask = new ServiceInfoTask(task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Asks before falling back to internal memory when external storage is unavailable.
    static void confirmInternalMemory(ServiceAuthTask task, boolean success) {
        if (!DataStorageHelper.isExternalWritable() && !PressReaderApplication.instance.getSettings().useInternalStorage()) {
            // Free bytes divided by 1048576 with integer division give whole megabytes, so 5000000
            // bytes show as 4.
            String freeMegabytes = Long.toString(DataStorageHelper.getAvailableSpace(DataStorageHelper.getBaseStorageDir()) / 1048576L);
            String message = task.activity.getString(R.string.dlg_confirm_use_internal_memory, freeMegabytes);
            ValueHolder holder = new ValueHolder(Boolean.valueOf(false));
            Activity dialogActivity = task.activity.isChild() ? task.activity.getParent() : task.activity;
            // Not cancelable, so the user must pick yes or no; both listeners share the holder and
            // carry the original success value.
            new android.support.v7.app.AlertDialog.Builder(dialogActivity).setCancelable(false).setMessage(message).setPositiveButton(R.string.btn_yes, new ConfirmOfflineClickListener(task, holder, success)).setNegativeButton(R.string.btn_no, new CancelOfflineClickListener(task, holder, success)).show();
        } else {
            task.notifyCallback(success);
        }
    }

    static void dismissProgress(ServiceAuthTask task) {
        task.dismissDialog();
    }

    public interface AuthCallback {
        void onResult(boolean b);
    }

    public void onMessage(final String message) {
        
    }

    public void showError(final String message) {
        if (!this.activity.isFinishing()) {
            ValueHolder holder = new ValueHolder(Boolean.valueOf(false));
            try {
                // Retry, cancel and the negative button share one holder.
                new android.support.v7.app.AlertDialog.Builder(this.activity).setMessage(message).setOnCancelListener(new CancelDialogListener(this, holder)).setPositiveButton(this.activity.getString(R.string.btn_retry), new RetryFetchClickListener(this, holder)).setNegativeButton(this.activity.getString(R.string.btn_cancel), new DismissRetryClickListener(this, holder)).show();
                }
            catch (Exception e) {
                // Showing can fail if the window is gone; the exception is printed and no dialog
                // appears.
                e.printStackTrace();
            }
        }
    }

    public ServiceAuthTask(Activity activity) {
        this(activity, false);
    }

    public ServiceAuthTask(Activity cameFrom, boolean silent) {
        super(cameFrom);
        // Because currentTask starts null, the first start call always launches CheckServicesTask.
        this.currentTask = null;
        this.silent = silent;
    }

    public void cancel() {
        // Interrupts the tracked task if it is not already cancelled; fireCancel runs even when
        // nothing was running.
        if (currentTask != null && !currentTask.isCancelled()) {
            currentTask.cancel(true);
        }
        fireCancel();
    }

    public boolean isBusy() {
        return false;
    }

    @Override
    public final void start() {
        // A new check starts only when there is no task or the last one has finished. Repeated
        // calls while any tracked task is pending or running do nothing, including an
        // authorization started by the other methods.
        if (this.currentTask == null || this.currentTask.getStatus() != AsyncTask.Status.PENDING && this.currentTask.getStatus() != AsyncTask.Status.RUNNING) {
            this.currentTask = new CheckServicesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    void dismissDialog() {
        try {
            // Activity.dismissDialog throws IllegalArgumentException when dialog 1 was never
            // shown, so repeated calls here are harmless.
            activity.dismissDialog(1);
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    final void showErrorOnUi(String msg) {
        dismissDialog();
        // The dialog is built on the UI thread, so background tasks can report errors through this
        // method.
        activity.runOnUiThread(new ErrorDialogRunnable(this, msg));
    }

    // The result goes to the callback; a screen that set none hears it through its done listener.
    protected final void notifyCallback(boolean success) {
        if (this.callback != null) {
            this.callback.onResult(success);
        } else {
            fireDone();
        }
    }

    public final void authenticate(String login, String password, String defaultServiceKey, Bundle options) {
        if (!this.activity.isFinishing()) {
            this.activity.showDialog(1);
            // Stored in currentTask so cancel and start see it.
            this.currentTask = new ServiceNameFetchTask(this, login, password, defaultServiceKey, options).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public static final class TaskResult<T> {

        private T value;
        private Exception exception;

        public TaskResult(T item) {
            this.value = item;
        }

        public TaskResult(Exception error) {
            this.exception = error;
        }

        /**
         * Rethrows the stored exception if there is one; otherwise returns the value, which is
         * null when only an exception was given.
         */
        public final T get() throws Exception {
            if (exception != null) {
                throw exception;
            }
            return this.value;
        }

    }

    static final class AuthParams {

        public boolean remember;
        public String username;

        AuthParams() {
        }

    }

    public final void selectService(final String login, final String password, final String defaultServiceKey, List<String> serviceKeys) {
        if (serviceKeys == null) {
            dismissDialog();
            return;
        }
        final ValueHolder isHidden = new ValueHolder(Boolean.valueOf(false));
        final List<String> actualServiceKeys = new ArrayList<String>();
        for (String serviceKey : serviceKeys) {
            Service service = ServiceRepository.getServiceByName(serviceKey);
            // A key is dropped only when its service exists, is free, is enabled and has a
            // shortName equal to the login ignoring case; unknown keys are kept.
            if (!(service != null && service.isFree() && service.shortName.equalsIgnoreCase(login) && service.enabled)) {
                actualServiceKeys.add(serviceKey);
            }
        }
        if (!this.activity.isFinishing()) {
            dismissDialog();
            // Example: with keys A, B and C where only A matches, B and C remain and a chooser
            // appears. If A and B matched, C is activated without asking; if all three matched,
            // the error is shown. An empty input list opens a chooser with no items.
            if (serviceKeys.size() > 0 && actualServiceKeys.isEmpty()) {
                dismissDialog();
                showErrorOnUi(this.activity.getString(R.string.error_user_name_is_already_activated));
            }
            else if (actualServiceKeys.size() == 1) {
                activateService(login, password, defaultServiceKey, actualServiceKeys.get(0));
            }
            else {
                dismissDialog();
                String[] services = actualServiceKeys.toArray(new String[actualServiceKeys.size()]);
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this.activity).setTitle(this.activity.getString(R.string.authorization_select_service));
                ChoiceClickListener choiceListener = new ChoiceClickListener(this, isHidden, login, password, defaultServiceKey, services);
                builder.setItems(services, choiceListener);
                builder.show();
            }
        }
    }

    public final void activateService(final String login, final String password, final String defaultServiceKey, final String serviceKey) {
        // Ignored once the activity is finishing; otherwise it shows progress before starting the
        // task.
        if (!this.activity.isFinishing()) {
            this.activity.showDialog(1);
            this.currentTask = new AuthorizeTask(this, serviceKey, login, password, defaultServiceKey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public final void subscribe(final String access, final String token, final String service) {
        if (!this.activity.isFinishing()) {
            this.activity.showDialog(1);
            this.currentTask = new SocialAuthTask(this, access, token, service).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

}
