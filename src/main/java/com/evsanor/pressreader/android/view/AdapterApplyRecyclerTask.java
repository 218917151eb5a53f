/*
 * Runs on the main handler to install an adapter built by AdapterLoadRecyclerTask into its
 * recycler view, then tells the loader through onLoaded.
 */
package com.evsanor.pressreader.android.view;

import android.support.v7.widget.RecyclerView;

final class AdapterApplyRecyclerTask implements Runnable {
    final AdapterLoadRecyclerTask task;
    final RecyclerView.Adapter adapter;

    AdapterApplyRecyclerTask(AdapterLoadRecyclerTask task, RecyclerView.Adapter adapter) {
        this.task = task;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // Checked again here because the activity may finish, or the task be cancelled, between
        // posting and running. In that case nothing is applied.
        if (task.isContextAlive()) {
            task.recyclerView.setAdapter(adapter);
            task.loader.onLoaded(adapter);
        }
    }
}
