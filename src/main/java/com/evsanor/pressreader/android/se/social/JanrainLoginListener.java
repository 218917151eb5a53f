/*
 * Receives a successful Janrain authentication, derives a username from the returned profile and
 * hands the login to a JanrainAuthTask on the application's task executor. The task reports back
 * through the handler given to this listener.
 */
package com.evsanor.pressreader.android.se.social;

import android.os.Handler;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.se.rss.StringUtils;

public final class JanrainLoginListener implements com.janrain.android.engage.JREngageDelegate {
	Handler handler;

	public JanrainLoginListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void jrAuthenticationDidSucceedForUser(com.janrain.android.engage.types.JRDictionary mc, String provider) {
		// The fallback order is email, displayName, preferredUsername, then identifier. Each
		// lookup defaults to an empty string, so the username stays null only when there is no
		// profile dictionary.
		com.janrain.android.engage.types.JRDictionary profile = mc.getAsDictionary("profile", false);
		String username = null;
		if (profile != null) {
			username = profile.getAsString("email", "");
			if (StringUtils.isEmpty(username)) {
				username = profile.getAsString("displayName", "");
			}
			if (StringUtils.isEmpty(username)) {
				username = profile.getAsString("preferredUsername", "");
			}
			if (StringUtils.isEmpty(username)) {
				username = profile.getAsString("identifier", "");
			}
		}
		PressReaderApplication.instance.getTaskExecutor().submit(new JanrainAuthTask(this, "Social account authorization", username, profile));
	}
}
