/*
 * Reads the "url" string from a JSON object reply; a non-object reply or a missing field throws.
 */
package com.evsanor.pressreader.android.core.bookmarks;

import com.google.gson.JsonElement;

import rx.functions.Func1;

final class UrlExtractor implements Func1<JsonElement, String> {

	@Override
	public final String call(JsonElement jsonUrl) {
		return jsonUrl.getAsJsonObject().get("url").getAsString();
	}

}
