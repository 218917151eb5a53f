/*
 * Stores the activation-id text of a universal-register response; registerUniversal hands it to
 * Service.create as the activation id without checking that it arrived.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class UniversalActivationIdListener implements EndTextElementListener {
    UniversalActivationIdListener(final ServiceRegistry owner, final ValueHolder activationId) {
        super();
        this.owner = owner;
        this.activationId = activationId;
    }

    public final void end(final String activationId) {
        this.activationId.value = activationId;
    }

    final ServiceRegistry owner;
    private final ValueHolder<String> activationId;
}
