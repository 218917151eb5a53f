package com.evsanor.pressreader.android.core.mylibrary;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.ReadIssue;

import rx.b_2;
import rx.schedulers.Schedulers;

final class ServiceLoadFunc implements rx.b.e {
    final MyLibraryCatalog library;

    ServiceLoadFunc(MyLibraryCatalog library) {
        this.library = library;
    }

    @Override
    public final Object call(Object t) {
        final Service service = (Service) t;
        // Message sync for the service runs on the io scheduler, paired with the service's latest
        // read issues. The combined result is the service itself.
        return b_2.a(new ServiceSubscriber(this, service))
                .b(Schedulers.io())
                .a(ReadIssue.getLatestReadIssues(service), new ServiceSelectFunc(this));
    }
}
