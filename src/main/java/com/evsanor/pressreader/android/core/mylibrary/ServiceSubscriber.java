/*
 * Subscription body that runs the library's message sync for one service on the subscribing
 * thread, then emits that service once and completes.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import com.evsanor.pressreader.android.core.Service;

import rx.Observable;
import rx.Subscriber;

final class ServiceSubscriber implements Observable.OnSubscribe {
    final ServiceLoadFunc loader;
    final Service service;

    ServiceSubscriber(ServiceLoadFunc loader, Service service) {
        this.loader = loader;
        this.service = service;
    }

    @Override
    public final void call(Object t) {
        Subscriber subscriber = (Subscriber) t;
        // The sync runs to completion before onNext, so downstream only sees the service after
        // syncMessages returns.
        loader.library.syncMessages(service);
        subscriber.onNext(service);
        subscriber.onCompleted();
    }
}
