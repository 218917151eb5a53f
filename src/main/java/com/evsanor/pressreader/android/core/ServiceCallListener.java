/*
 * On each subscription, emits the single result of ServiceApi.getRegistrationConfig for the
 * service and then completes; the call runs on the subscribing thread.
 */
package com.evsanor.pressreader.android.core;

final class ServiceCallListener implements rx.Observable.OnSubscribe {
    final Service service;

    ServiceCallListener(Service service) {
        this.service = service;
    }

    @Override
    public final void call(Object subscriberObject) {
        rx.Subscriber subscriber = (rx.Subscriber) subscriberObject;
        subscriber.onNext(ServiceApi.getRegistrationConfig(service));
        subscriber.onCompleted();
    }
}
