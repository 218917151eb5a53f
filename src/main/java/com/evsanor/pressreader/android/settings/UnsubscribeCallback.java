/*
 * Runs when the connection retry dialog reports through its cancel callback. It shows a
 * cancelable, indeterminate processing dialog and starts UnsubscribeTask on the thread-pool
 * executor, handing the task the dialog to close when done.
 */
package com.evsanor.pressreader.android.settings;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.OrderFlow;
import com.evsanor.pressreader.android.R;

final class UnsubscribeCallback implements OrderFlow.CancelCallback {

    UnsubscribeCallback(UnsubscribeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onCancel() {
        ProgressDialog progressDialog = ProgressDialog.show(this.listener.fragment.getActivity(), "", this.listener.fragment.getString(R.string.dlg_processing), true);
        progressDialog.setCancelable(true);
        UnsubscribeTask unsubscribeTask = new UnsubscribeTask(this, progressDialog);
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting in
        // the serial queue.
        unsubscribeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    // listener
    final UnsubscribeClickListener listener;
}
