/*
 * Maps a Service to an Observable that runs the library's message sync for that service on the io
 * scheduler. It emits the service once the latest read issues for it have also emitted.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.ReadIssue;

import rx.Observable;
import rx.schedulers.Schedulers;

final class ServiceLoadFunc implements rx.functions.Func1 {
    final MyLibraryCatalog library;

    ServiceLoadFunc(MyLibraryCatalog library) {
        this.library = library;
    }

    @Override
    public final Object call(Object t) {
        final Service service = (Service) t;
        // subscribeOn sits before zipWith, so only the sync source is moved onto io. Zip pairs one
        // item from each side, so at most one service comes out.
        return Observable.create(new ServiceSubscriber(this, service))
                .subscribeOn(Schedulers.io())
                .zipWith(ReadIssue.getLatestReadIssues(service), new ServiceSelectFunc(this));
    }
}
