/*
 * Requests issue dates for a catalog and turns each returned item element into a Publication
 * through IssueDatesParser. Unless a cancel is pending, it stores them as latest dates and
 * notifies listeners. It always emits the list and completes, so the zip in FilterSmallListFunc
 * can finish even when the request failed.
 */
package com.evsanor.pressreader.android.core.catalog;

import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.catalog.database.LatestDateTable;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

final class FetchIssueDates implements  Observable.OnSubscribe<List<Publication>> {
    final CatalogManager manager;
    final List<Publication> issues;

    FetchIssueDates(CatalogManager catalogManager, List list) {
        manager = catalogManager;
        issues = list;
    }

    @Override
    public final void call(Subscriber<? super List<Publication>> subscriber) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        HttpRequestHelper helper = new HttpRequestHelper("get-issues-dates-for-catalog");
        LinkedList<Publication> newspapers = new LinkedList<>();

        helper.responseElement.getChild("item").setStartElementListener(
                new IssueDatesParser(this, simpleDateFormat, newspapers));

        // A list of exactly one publication adds back-days of 4 to the request; larger lists send
        // no extra xml.
        if (issues.size() == 1) {
            helper.extraXml = "<back-days>4</back-days>";
        }
        // A failed request is only printed, so the steps below run with whatever items the parser
        // had already added, possibly none.
        try {
            helper.execute(manager.service);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a cancel pending, nothing is stored or announced, but the list is still emitted
        // below.
        if (!manager.cancelRequested) {
            LatestDateTable.replaceLatestDates(newspapers, manager.service.id);
            manager.notifyListeners(newspapers, false);
        }

        subscriber.onNext(newspapers);
        subscriber.onCompleted();
    }
}
