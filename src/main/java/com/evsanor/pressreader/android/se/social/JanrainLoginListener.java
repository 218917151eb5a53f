package com.evsanor.pressreader.android.se.social;

import android.os.Handler;

import com.evsanor.pressreader.android.AppContext;
import com.evsanor.pressreader.android.se.rss.StringUtils;

/**
 * Janrain callback that picks a username from the returned profile and hands the login to a
 * background task.
 */
public final class JanrainLoginListener implements com.janrain.android.engage.e {
	Handler handler;

	public JanrainLoginListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void a(com.janrain.android.engage.b.c mc) {
		// The profile may be absent, and then username stays null.
		com.janrain.android.engage.b.c profile = mc.a("profile", false);
		String username = null;
		if (profile != null) {
			// Tries email, displayName, preferredUsername, then identifier, stopping at the first
			// non-empty value.
			username = profile.b("email", "");
			if (StringUtils.isEmpty(username)) {
				username = profile.b("displayName", "");
			}
			if (StringUtils.isEmpty(username)) {
				username = profile.b("preferredUsername", "");
			}
			if (StringUtils.isEmpty(username)) {
				username = profile.b("identifier", "");
			}
		}
		AppContext.instance.getTaskExecutor().submit(new JanrainAuthTask(this, "Social account authorization", username, profile));
	}
}
