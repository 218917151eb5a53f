/*
 * Runs a Janrain social login against the default service on the task executor's thread, using the
 * username chosen by JanrainLoginListener and the profile's identifier. It posts message 0 to the
 * listener's handler before the call and 1 then 15 after it returns. If anything throws, it posts
 * message 16 with an error string resource.
 */
package com.evsanor.pressreader.android.se.social;

import android.os.Message;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.se.account.UniversalRegistrar;

final class JanrainAuthTask extends TaskExecutor.Task {
	final com.janrain.android.engage.types.JRDictionary profile;
	final String userName;
	final JanrainLoginListener outer;

	JanrainAuthTask(JanrainLoginListener outer, String name, String userName, com.janrain.android.engage.types.JRDictionary profile) {
		super(name);
		this.outer = outer;
		this.userName = userName;
		this.profile = profile;
	}

	@Override
	public final void run() {
		try {
			outer.handler.sendEmptyMessage(0);
			// The identifier defaults to an empty string when the key is absent and is null only
			// when the profile is null. The signature and JSON arguments are always null here.
			Service service = ServiceRepository.getDefaultService();
			((UniversalRegistrar)PressReaderApplication.instance.getServiceRegistry()).login(service.loginUrl, service.key, userName, "", PressReaderApplication.instance.deviceInfo.packageName, (profile != null ? profile.getAsString("identifier", "") : null), null, null, null);
			outer.handler.sendEmptyMessage(1);
			outer.handler.sendEmptyMessage(15);
		}
		catch (Exception e) {
			e.printStackTrace();
			Message msg = outer.handler.obtainMessage();
			msg.what = 16;
			msg.arg1 = R.string.error_user_authorization;
			// Status 403 maps to the social network error, and 200 and 201 map to their own
			// strings. No exception text is attached as obj here.
			if (e instanceof HttpRequestHelper.ResponseException) {
				switch (((HttpRequestHelper.ResponseException) e).statusCode) {
				case 200:
					msg.arg1 = R.string.error_response_200;
					break;
				case 201:
					msg.arg1 = R.string.error_response_201;
					break;
				case 403:
					msg.arg1 = R.string.error_social_network_authentication;
					break;
				}
			}
			outer.handler.sendMessage(msg);
		}
	}
}
