/*
 * Opens a chooser for writing an email to the stored address when the sponsor preference is
 * tapped.
 */
package com.evsanor.pressreader.android.settings;

import android.preference.Preference;

final class SponsorEmailClickListener implements Preference.OnPreferenceClickListener {
    // constructor
    SponsorEmailClickListener(android.support.v4.app.FragmentActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The message/rfc822 type marks the intent as email. Any failure is printed and ignored,
        // and true reports the click as handled.
        try {
            android.support.v4.app.ShareCompat.IntentBuilder.from(this.activity).setEmailTo(new String[]{this.email}).setType("message/rfc822").startChooser();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // fields
    final android.support.v4.app.FragmentActivity activity;
    final String email;
}
