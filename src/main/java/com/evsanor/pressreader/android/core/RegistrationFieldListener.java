/*
 * Sets the given registration field's default value to the element's text; a repeated element
 * leaves the last text as the default.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.registration.RegistrationField;

final class RegistrationFieldListener implements EndTextElementListener {
    final RegistrationField registration;

    RegistrationFieldListener(RegistrationField registration) {
        this.registration = registration;
    }

    @Override
    public final void end(String body) {
        registration.defaultValue = body;
    }
}
