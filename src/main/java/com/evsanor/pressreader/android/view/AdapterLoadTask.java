/*
 * Same load-then-apply flow as the recycler task, but for a ListLayout. createAdapter builds a
 * ListAdapter, and an AdapterApplyTask posted to the main handler sets it, with a liveness check
 * at each step.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.widget.ListAdapter;

import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.TaskExecutor;

final class AdapterLoadTask extends TaskExecutor.Task {
	final ListLayout listLayout;
	final ListLayout.AdapterLoader loader;
	
	AdapterLoadTask(ListLayout listLayout, String taskId, ListLayout.AdapterLoader loader) {
		super(taskId);
		
		this.listLayout = listLayout;
		this.loader = loader;
	}

	/**
	 * The cast requires the layout to be hosted in an Activity context.
	 */
	final boolean isContextAlive() {
		Activity context = (Activity) listLayout.getContext();
		return !cancelled.get() && context != null && !context.isFinishing();
	}
	
	@Override
	public final void run() {
		if (isContextAlive()) {
			final ListAdapter adapterResult = loader.createAdapter();
			if (isContextAlive()) {
				MainHandler.initHandler();
				MainHandler.handler.post(new AdapterApplyTask(this, adapterResult));				
			}
		}
	}
}
