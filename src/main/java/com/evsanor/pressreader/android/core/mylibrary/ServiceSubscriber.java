package com.evsanor.pressreader.android.core.mylibrary;

import com.evsanor.pressreader.android.core.Service;

import rx.b_2;
import rx.g_2;

final class ServiceSubscriber implements b_2.a_2 {
    final ServiceLoadFunc loader;
    final Service service;

    ServiceSubscriber(ServiceLoadFunc loader, Service service) {
        this.loader = loader;
        this.service = service;
    }

    @Override
    public final void call(Object t) {
        // Messages are synced before the service is emitted, so anything downstream sees the
        // synced state. Exactly one value is emitted.
        g_2 subscriber = (g_2) t;
        loader.library.syncMessages(service);
        subscriber.a(service);
        subscriber.l_();
    }
}
