/*
 * Runnable that passes a JSON scroll request's top and height to the controller's listener when
 * one is set. optInt turns a missing key into 0.
 */
package com.evsanor.pressreader.android.article2;

import org.json.JSONObject;

final class ScrollRunnable
		implements
			Runnable {
	final ArticleHtmlController.JsBridge owner;
	final JSONObject params;

	ScrollRunnable(final ArticleHtmlController.JsBridge owner, final JSONObject params) {
		this.owner = owner;
		this.params = params;
	}

	@Override
	public final void run() {
		if (owner.controller.listener != null) {
			owner.controller.listener.onScrollTo(params.optInt("top"),
					params.optInt("height"));
		}
	}
}
