/*
 * Registers for push messages only when no push id is saved yet, storing the returned registration
 * id in settings. The static lock serializes callers, so a second caller sees the saved id and
 * skips.
 */
package com.evsanor.pressreader.android.gcm;

import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;

public final class GcmRegistration {
	private static final Object lock = new Object();
		
	public static void register() {
		synchronized (lock) {       
	        String GOOGLE_PROJECT_ID = PressReaderApplication.instance.getString(R.string.gooogle_play_service_project_number);
			if (!TextUtils.isEmpty(GOOGLE_PROJECT_ID) && !com.evsanor.pressreader.android.core.ServiceRegistry.hasFreeService() && PressReaderApplication.instance.getResources().getBoolean(R.bool.gooogle_play_push_enabled) && TextUtils.isEmpty(PressReaderApplication.instance.getSettings().pushId) && com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(PressReaderApplication.instance) == com.google.android.gms.common.ConnectionResult.SUCCESS) {
				try {
		        	com.google.android.gms.gcm.GoogleCloudMessaging gcm = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(PressReaderApplication.instance);
		        	String regid = gcm.register(GOOGLE_PROJECT_ID);
		        	PressReaderApplication.instance.getSettings().setPushId(regid);
	        	} catch (Throwable x) {
	        		// A failed registration is only printed and leaves the saved id empty, so a
	        		// later call tries again.
	        		x.printStackTrace();
	        	}
			}
		}
	}
}
