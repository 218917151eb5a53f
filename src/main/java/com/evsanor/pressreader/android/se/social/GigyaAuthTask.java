/*
 * Runs a Gigya social login against the default service on the task executor's thread. It picks a
 * username from the profile, then calls the registrar's login with the profile's UID, signature,
 * timestamp and JSON. Progress goes to the listener's handler: message 0 before the call, then 15
 * and 1 after it returns, or message 16 with an error string resource if anything throws.
 */
package com.evsanor.pressreader.android.se.social;

import android.os.Message;

import com.gigya.socialize.GSObject;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.se.rss.StringUtils;
import com.evsanor.pressreader.android.se.account.UniversalRegistrar;

final class GigyaAuthTask extends TaskExecutor.Task {
	final GSObject profile;
	final SocialLoginListener outer;

	GigyaAuthTask(SocialLoginListener outer, String name, GSObject profile) {
		super(name);
		this.outer = outer;
		this.profile = profile;
	}

	@Override
	public final void run() {
		try {
			
			// The username falls back from email to nickname to UID, so with email and nickname
			// empty and UID set, UID is used. A null profile leaves it null.
			String username = null;
			if (profile != null) {
				username = profile.getString("email");
				if (StringUtils.isEmpty(username)) {
					username = profile.getString("nickname");
				}
				if (StringUtils.isEmpty(username)) {
					username = profile.getString("UID");
				}
			}
			
			outer.handler.sendEmptyMessage(0);
			// The signature fields are read through getStringOrNull, so a missing key becomes null
			// instead of an exception.
			Service service = ServiceRepository.getDefaultService();
			((UniversalRegistrar)PressReaderApplication.instance.getServiceRegistry()).login(service.loginUrl, service.key, username, "", PressReaderApplication.instance.deviceInfo.packageName, SocialLoginListener.getStringOrNull(profile, "UID"), SocialLoginListener.getStringOrNull(profile, "UIDSignature"), SocialLoginListener.getStringOrNull(profile, "signatureTimestamp"), (profile != null ? profile.toJsonString() : null));
			outer.handler.sendEmptyMessage(15);
			outer.handler.sendEmptyMessage(1);
		}
		catch (Exception e) {
			Message msg = new Message();
			msg.what = 16;
			msg.arg1 = R.string.error_user_authorization;
			if (!StringUtils.isEmpty(e.getMessage())) {
				msg.obj = e.getMessage();
			}
			// Only status 200 and 201 replace the generic authorization error; every other code
			// keeps it.
			if (e instanceof HttpRequestHelper.ResponseException) {
				switch (((HttpRequestHelper.ResponseException) e).statusCode) {
				case 200:
					msg.arg1 = R.string.error_response_200;
					break;
				case 201:
					msg.arg1 = R.string.error_response_201;
					break;
				}
			}
			outer.handler.sendMessage(msg);
		}
	}
}
