/*
 * Pre-fills registration fields from the profile element's attributes, looking up each field by
 * its resource id in the caller's SparseArray.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;
import android.util.SparseArray;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.registration.RegistrationField;

import org.xml.sax.Attributes;

final class UserProfileAttributesListener implements StartElementListener {
    final SparseArray registrationsById;

    UserProfileAttributesListener(SparseArray registrationsById) {
        this.registrationsById = registrationsById;
    }

    @Override
    public final void start(Attributes attrs) {
        RegistrationField firstName = (RegistrationField)
            registrationsById.get(R.id.user_first_name);
        // Fields absent from the array are skipped; a missing attribute sets the default to null.
        if (firstName != null) {
            firstName.defaultValue = attrs.getValue("first-name");
        }
        RegistrationField lastName = (RegistrationField)
            registrationsById.get(R.id.user_last_name);
        if (lastName != null) {
            lastName.defaultValue = attrs.getValue("last-name");
        }
        RegistrationField email = (RegistrationField)
            registrationsById.get(R.id.user_email);
        if (email != null) {
            // The email field takes its default from the user-name attribute.
            email.defaultValue = attrs.getValue("user-name");
        }
    }
}
