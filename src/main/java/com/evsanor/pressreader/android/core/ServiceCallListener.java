package com.evsanor.pressreader.android.core;

/**
 * Emits the registration config for the service to the subscriber, then completes it.
 */
final class ServiceCallListener implements rx.b_2.a_2 {
    final Service service;

    ServiceCallListener(Service service) {
        this.service = service;
    }

    @Override
    public final void call(Object subscriberObject) {
        rx.g_2 subscriber = (rx.g_2) subscriberObject;
        // The value is emitted before completion, so subscribers receive it first.
        subscriber.a(ServiceApi.getRegistrationConfig(service));
        subscriber.l_();
    }
}
