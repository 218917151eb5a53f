/*
 * Stores the profile-photo-url text under user-profile in a register-device response; the holder
 * is created once per registerDevice call and is read after all send passes end.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class RegisterProfilePhotoListener implements EndTextElementListener {
    RegisterProfilePhotoListener(final ServiceRegistry owner, final ValueHolder profilePhotoUrl) {
        super();
        this.owner = owner;
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public final void end(final String profilePhotoUrl) {
        this.profilePhotoUrl.value = profilePhotoUrl;
    }

    final ServiceRegistry owner;
    private final ValueHolder<String> profilePhotoUrl;
}
