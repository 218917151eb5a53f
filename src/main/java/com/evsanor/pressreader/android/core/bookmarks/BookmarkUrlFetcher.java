/*
 * Turns a bookmark-creation response into a request for that bookmark's URL: error responses
 * throw, otherwise the id read as a string from Data is stored on the shared Article and used to
 * fetch the URL.
 */
package com.evsanor.pressreader.android.core.bookmarks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.JsonWebService;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.server.RetryPolicy;

import rx.Observable;

import rx.functions.Func1;

public final class BookmarkUrlFetcher implements Func1<JsonElement, Observable<?>> {
    final Article bookmarksApi;
    final Service service;

    public BookmarkUrlFetcher(Article bookmarksApi, Service service) {
        this.bookmarksApi = bookmarksApi;
        this.service = service;
    }

    @Override
    public final Observable<?> call(JsonElement jsonElement) {
        JsonObject response = jsonElement.getAsJsonObject();
        if (BookmarkResponses.isError(response)) {
            return BookmarkResponses.throwError(response);
        }
        String bookmarkId = jsonElement.getAsJsonObject().get("Data").getAsString();
        // Written before the request starts, so the Article keeps the id even if fetching the URL
        // later fails.
        this.bookmarksApi.bookmarkId = bookmarkId;
        // The request is retried under RetryPolicy and its reply is reduced to the "url" field by
        // UrlExtractor.
        return new JsonWebService("bookmarks/" + bookmarkId + "/url").toObservable(this.service).retryWhen(new RetryPolicy()).map(new UrlExtractor());
    }
}
