package com.evsanor.pressreader.android.settings;

import android.preference.Preference;

/**
 * Opens a mail composer addressed to the publishing address.
 */
final class PublisherEmailClickListener implements Preference.OnPreferenceClickListener {
    // constructor
    PublisherEmailClickListener(android.support.v4.app.r activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            // With no mail app the error is only logged, and true still marks the click as
            // handled.
            android.support.v4.app.bh.a_2.a(this.activity).a(new String[]{this.email}).a("message/rfc822").a();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // fields
    final android.support.v4.app.r activity;
    final String email;
}
