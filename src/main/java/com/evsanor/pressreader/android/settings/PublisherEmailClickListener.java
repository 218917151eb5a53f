/*
 * Opens a chooser for writing an email to the stored address when the publisher preference is
 * tapped.
 */
package com.evsanor.pressreader.android.settings;

import android.preference.Preference;

final class PublisherEmailClickListener implements Preference.OnPreferenceClickListener {
    // constructor
    PublisherEmailClickListener(android.support.v4.app.FragmentActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Any failure while building or starting the chooser is printed and ignored; the click
        // counts as handled either way.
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
