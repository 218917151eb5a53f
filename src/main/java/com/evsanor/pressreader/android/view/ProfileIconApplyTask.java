/*
 * Main-thread step of ProfileIconLoadTask. If the item's Activity is still running, it shows the
 * service's display name and image on the profile menu item and then refreshes its visibility.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;

final class ProfileIconApplyTask implements Runnable {
	
	final ProfileIconLoadTask task;
	
	ProfileIconApplyTask(ProfileIconLoadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		Activity context = (Activity) task.item.getContext();
		
		if (context != null && !context.isFinishing()) {
			task.item.setTitle(task.service.getDisplayName());
			task.item.setIcon(task.service.image);

			task.item.updateVisibility();
		}
	}
}
