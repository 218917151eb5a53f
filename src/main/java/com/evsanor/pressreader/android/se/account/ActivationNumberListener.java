/*
 * Copies the text of the activation-number element into its ValueHolder; login needs this value to
 * be non-null, or it throws InvalidResponseException instead of creating a service.
 */
package com.evsanor.pressreader.android.se.account;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ActivationNumberListener implements EndTextElementListener {

    final UniversalRegistrar owner;
    final ValueHolder result;

    ActivationNumberListener(UniversalRegistrar owner, ValueHolder result){
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void end(final String body) {
        result.value = body;
    }
}
