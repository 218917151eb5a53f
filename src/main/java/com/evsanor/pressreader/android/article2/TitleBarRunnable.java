/*
 * Runnable that passes the JSON titleBar value to the controller listener's onStatus, and skips
 * the call when no listener is set.
 */
package com.evsanor.pressreader.android.article2;

import org.json.JSONObject;

final class TitleBarRunnable
		implements
			Runnable {
	final ArticleHtmlController.JsBridge owner;
	final JSONObject params;

	TitleBarRunnable(final ArticleHtmlController.JsBridge owner, final JSONObject params) {
		this.owner = owner;
		this.params = params;
	}

	@Override
	public final void run() {
		if (owner.controller.listener != null) {
			owner.controller.listener.onStatus(params
					.optString("titleBar"));
		}
	}
}
