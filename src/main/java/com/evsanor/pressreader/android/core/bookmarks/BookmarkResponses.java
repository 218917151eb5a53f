package com.evsanor.pressreader.android.core.bookmarks;

import com.google.gson.JsonObject;

import rx.Observable;

public final class BookmarkResponses {

    static boolean isError(JsonObject response) {
        // A missing "Status" counts as success; the comparison is case-sensitive.
        return response.has("Status") && response.get("Status").getAsString().equals("error");
    }

    // Always throws with the server's status text; the return type only lets callers return it.
    static Observable<?> throwError(JsonObject response) {
        // When "Data" is not an object the message is empty.
        String message = response.get("Data").isJsonObject()
                ? response.get("Data").getAsJsonObject().get("StatusText").getAsString() : "";
        throw new RuntimeException(message);
    }
}
