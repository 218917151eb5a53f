/*
 * Runnable that opens the local store screen from the controller's activity, with the JSON filter
 * as search text, using the application's intent factory.
 */
package com.evsanor.pressreader.android.article2;

import android.content.Intent;

import com.evsanor.pressreader.android.PressReaderApplication;

import org.json.JSONObject;

final class SearchRunnable
		implements
			Runnable {
	final ArticleHtmlController.JsBridge owner;
	final JSONObject params;

	SearchRunnable(final ArticleHtmlController.JsBridge owner, final JSONObject params) {
		this.owner = owner;
		this.params = params;
	}

	@Override
	public final void run() {
		final Intent startActivity = PressReaderApplication.instance
				.getIntentFactory().localStoreIntent();
		// optString gives a non-null string even when the key is absent.
		startActivity.putExtra("search_text",
				params.optString("filter"));
		owner.controller.activity.startActivity(startActivity);
	}
}
