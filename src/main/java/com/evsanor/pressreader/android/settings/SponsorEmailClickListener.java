package com.evsanor.pressreader.android.settings;

import android.preference.Preference;

/**
 * Opens a mail composer addressed to the publishing address.
 */
final class SponsorEmailClickListener implements Preference.OnPreferenceClickListener {
    // constructor
    SponsorEmailClickListener(android.support.v4.app.r activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            // The message/rfc822 type offers only apps that can send mail; if no app can, the
            // error is logged and the click is still handled.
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
