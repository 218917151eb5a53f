/*
 * Stores the service-name text of a register-device response; registerDevice rejects the response
 * unless it equals the requested name ignoring case, so a request for News accepts a returned
 * news.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class RegisterServiceNameListener implements EndTextElementListener {
    RegisterServiceNameListener(final ServiceRegistry owner, final ValueHolder serviceName) {
        super();
        this.owner = owner;
        this.serviceName = serviceName;
    }

    public final void end(final String serviceName) {
        this.serviceName.value = serviceName;
    }

    final ServiceRegistry owner;
    private final ValueHolder<String> serviceName;
}
