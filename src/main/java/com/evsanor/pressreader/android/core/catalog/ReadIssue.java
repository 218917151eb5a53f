/*
 * Holds one read issue and starts the fetch of the user's latest read issues; the JSON response is
 * handled on the computation scheduler, stored through LatestReadIssuesMapper, and reported as
 * true.
 */
package com.evsanor.pressreader.android.core.catalog;

import com.evsanor.pressreader.android.core.JsonWebService;
import com.evsanor.pressreader.android.core.Service;

import java.util.Date;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class ReadIssue {
    public String catalogId;
    public int previewWidth;
    public int previewHeight;
    public Date issueDate;
    public long serviceId;

    public static Observable<Boolean> getLatestReadIssues(final Service service) {
            return new JsonWebService("user/getlatestreadissues").toObservable(service)
                    .observeOn(Schedulers.computation())
                    .flatMap(new LatestReadIssuesMapper(service));
    }
}
