/*
 * Main-handler step of AdapterLoadTask. It sets the loaded adapter on the list layout and then
 * calls the loader's onCancelled, but only while the task's context is still alive.
 */
package com.evsanor.pressreader.android.view;

import android.widget.ListAdapter;

final class AdapterApplyTask implements Runnable {
	
	final AdapterLoadTask task;
	final ListAdapter adapter;
	
	AdapterApplyTask(AdapterLoadTask task, ListAdapter adapter) {
		this.task = task;
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		if (task.isContextAlive()) {
			task.listLayout.setAdapter(adapter);
			task.loader
					.onCancelled();
		}
	}
}
