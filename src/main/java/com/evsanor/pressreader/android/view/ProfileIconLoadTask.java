/*
 * Asks ServiceApi for the service's user profile. If one comes back and the item's Activity is
 * still running, it posts ProfileIconApplyTask to the main handler. The profile itself is not
 * passed on, because the apply step reads title and image from the service.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;

import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.TaskExecutor;

final class ProfileIconLoadTask extends TaskExecutor.Task {
	final ProfileMenuItem item;
	final Service service;	

	ProfileIconLoadTask(ProfileMenuItem item, String taskId, Service service) {
		super(taskId);
		
		this.item = item;
		this.service = service;
		
	}

	@Override
	public final void run() {
		if (ServiceApi.getUserProfile(service, false) != null) {
			// The item must be hosted in an Activity context for this cast.
			Activity context = (Activity) item.getContext();
			
			if (context != null && !context.isFinishing()) {
				MainHandler.initHandler();
				MainHandler.handler.post(new ProfileIconApplyTask(this));
			}
		}
	}
}
