/*
 * Turns each JSON response into an Observable whose subscription runs LatestReadIssuesParser; this
 * mapper supplies the service the parsed issues are stored under.
 */
package com.evsanor.pressreader.android.core.catalog;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;

import rx.Observable;
import rx.functions.Func1;

final class LatestReadIssuesMapper implements Func1 {
    final Service service;

    LatestReadIssuesMapper(final Service service) {
        this.service = service;
    }

    @Override
    public final Object call(final Object value) {
        final JsonElement json = (JsonElement) value;
        return Observable.create(new LatestReadIssuesParser(this, json));
    }
}
