/*
 * Copies the account element's attributes onto the ServiceInfo fields named in the code, and
 * stores the print-subscriber phone flag and phone name on the Service.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class UserAccountListener implements StartElementListener {
    final ServiceInfo account;
    final Service service;

    UserAccountListener(ServiceInfo account, Service service) {
        this.account = account;
        this.service = service;
    }

    @Override
    public final void start(Attributes attrs) {
        {
            String firstName = attrs.getValue("first-name");
            String lastName = attrs.getValue("last-name");
            // The two parts are joined with a space and then trimmed, so a single missing part
            // leaves no stray space and two missing parts give an empty string.
            account.secret = String.format("%s %s",
                                           firstName == null ? "" : firstName,
                                           lastName == null ? "" : lastName).trim();
        }
        account.tokenSecret = attrs.getValue("user-name");
        account.key = attrs.getValue("logon-name");
        account.token = attrs.getValue("profile-photo-url");
        account.url = attrs.getValue("user-registered-country");
        {
            // The flag is true only for "1"; a missing attribute gives false, and a missing name
            // gives a null tag.
            service.flagged = "1".equals(attrs.getValue(
                "show-print-subscriber-phone"));
            service.tag = attrs.getValue("print-subscriber-phone-name");
        }
    }
}
