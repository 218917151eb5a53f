/*
 * Handles Gigya login UI events. A login submits a GigyaAuthTask carrying the profile to the
 * application's task executor, and an error posts message 16 with the unexpected authentication
 * error string to the handler. Load and close events are ignored.
 */
package com.evsanor.pressreader.android.se.social;

import android.os.Handler;
import android.os.Message;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.android.event.GSLoginUIListener;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;

public final class SocialLoginListener implements GSLoginUIListener {
	Handler handler;

	public SocialLoginListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void onLogin(final String str, final GSObject profile, Object obj) {
		PressReaderApplication.instance.getTaskExecutor().submit(new GigyaAuthTask(this, "Social account authorization", profile));
	}
	
	@Override
	public final void onLoad(Object arg0) {
	}
	
	@Override
	public final void onClose(boolean canceled, Object obj) {
	}
	
	@Override
	public final void onError(GSResponse gsResponse, Object obj) {
		Message msg = new Message();
		msg.what = 16;
		msg.arg1 = R.string.error_unexpected_social_network_authentication;
		handler.sendMessage(msg);
	}
	
	/**
	 * Returns null for any exception from getString, including a missing key or a null obj, which
	 * raises NullPointerException here.
	 */
	static String getStringOrNull(GSObject obj, String key) {
		try {
			return obj.getString(key);
		} catch (Exception e) {
			return null;
		}
	}
}
