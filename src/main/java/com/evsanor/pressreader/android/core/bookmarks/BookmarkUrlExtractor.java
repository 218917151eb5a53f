/*
 * Maps a bookmark JSON response to its URL: an object whose Status is "error" becomes a
 * RuntimeException carrying Data.StatusText (empty when Data is not an object), otherwise
 * Data.BookmarkUrl is returned.
 */
package com.evsanor.pressreader.android.core.bookmarks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import rx.functions.Func1;

public final class BookmarkUrlExtractor implements Func1<JsonElement, String> {
	@Override
	public final String call(JsonElement jsonBookmarkUrl) {
		JsonObject jsonErrorObject = jsonBookmarkUrl.getAsJsonObject();
		String error = "";
		if (jsonErrorObject.has("Status") && jsonErrorObject.get("Status").getAsString().equals("error")) {
			if (jsonErrorObject.get("Data").isJsonObject()) {
				error = jsonErrorObject.get("Data").getAsJsonObject().get("StatusText").getAsString();
			}
			throw new RuntimeException(error);
		}
		String url = jsonBookmarkUrl.getAsJsonObject().get("Data").getAsJsonObject().get("BookmarkUrl").getAsString();
		
		return url; 
	}
}
