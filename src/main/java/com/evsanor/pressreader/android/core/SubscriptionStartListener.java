/*
 * Copies the attributes of one subscription element into a shared AccessInfo and stores the
 * service's bookmark permission in app settings. Numeric and date fields are parsed in separate
 * try blocks, so a bad or missing value leaves only that field unchanged while the rest are still
 * filled.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;
import android.text.TextUtils;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.server.IntParser;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.Attributes;

final class SubscriptionStartListener implements StartElementListener {

    final AccessInfo subscription;
    final Service service;

    SubscriptionStartListener(AccessInfo subscription, Service service) {
        this.subscription = subscription;
        this.service = service;
    }

    @Override
    public final void start(Attributes attrs) {
        subscription.name = attrs.getValue("subscription-plan");
        subscription.email = attrs.getValue("subscription-id");
        try {
            // Integer.parseInt throws on null as well as on non-numeric text, so a missing
            // attribute is caught here too.
            subscription.issues = Integer.parseInt(attrs.getValue("subscription-status"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            subscription.pages = Integer.parseInt(attrs.getValue("remaining-free-credits"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isSubscribed is true only when trial is "1", and trial below is true only when
        // is-unlimited-account is "1"; any other value or an absent attribute gives false.
        subscription.isSubscribed = "1".equals(attrs.getValue("trial"));

        try {
            String expiration = attrs.getValue("expiration-date");
            // Uses a fixed yyyy-MM-dd pattern in Locale.US, independent of the device locale; an
            // empty or absent value keeps the previous expiry.
            if (!TextUtils.isEmpty(expiration))
                subscription.expiry = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(expiration);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        subscription.trial = "1".equals(attrs.getValue("is-unlimited-account"));

        // Bookmarks are allowed only when allow-bookmarks is "1" and max-bookmarks parses above
        // zero, with -1 given to IntParser as the fallback.
        PressReaderApplication.instance.getSettings().setSubscriptionBookmarksAllowed(service.key,
                "1".equals(attrs.getValue("allow-bookmarks")) && IntParser.parseInt(attrs.getValue("max-bookmarks"), -1) > 0);
    }
}
