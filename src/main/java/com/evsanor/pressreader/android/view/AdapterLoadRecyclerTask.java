/*
 * Builds a recycler adapter through the loader and posts an AdapterApplyRecyclerTask to the main
 * handler to install it. Liveness is checked before loading, after loading and again when
 * applying. A cancelled task or a finishing activity therefore stops the chain at whichever step
 * it is reached.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.TaskExecutor;

final class AdapterLoadRecyclerTask extends TaskExecutor.Task {
    final ListLayoutRecyclerView recyclerView;
    final ListLayoutRecyclerView.RecyclerAdapterLoader loader;

    AdapterLoadRecyclerTask(ListLayoutRecyclerView recyclerView, String taskId, ListLayoutRecyclerView.RecyclerAdapterLoader loader) {
        super(taskId);
        this.recyclerView = recyclerView;
        this.loader = loader;
    }

    /**
     * Assumes the view's context is an Activity, since any other context makes the cast throw.
     * Cancellation is tested first.
     */
    final boolean isContextAlive() {
        Activity context = (Activity) recyclerView.getContext();
        return !cancelled.get() && context != null && !context.isFinishing();
    }

    @Override
    public final void run() {
        if (isContextAlive()) {
            final RecyclerView.Adapter adapterResult = loader.loadAdapter();
            // The first check skips the loadAdapter call entirely, and this one avoids posting
            // work for an activity that finished meanwhile.
            if (isContextAlive()) {
                // initHandler runs before the static handler field is read.
                MainHandler.initHandler();
                MainHandler.handler.post(new AdapterApplyRecyclerTask(this, adapterResult));
            }
        }
    }
}
