/*
 * Turns each bundle element into a CachedFile and appends it to the target AccessInfo's entries,
 * creating that list on first use. When both the finish date and the server's current time are
 * present, the expiry is moved from server time to device time and stored in the file's size
 * field.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.catalog.CachedFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;

final class BundleInfoListener implements StartElementListener {
    final AccessInfo target;

    BundleInfoListener(AccessInfo target) {
        this.target = target;
    }

    @Override
    public final void start(Attributes attrs) {
        try {
            String bundleId = attrs.getValue("bundle-id");
            boolean isFreeTrial = "1".equals(attrs.getValue("is-free-trial-bundle"));
            CachedFile file = new CachedFile(bundleId, isFreeTrial);
            String utcExpires = attrs.getValue("finish-date");
            String utcNow = attrs.getValue("current-server-time");
            // If either timestamp is missing, the size field keeps whatever value CachedFile gave
            // it.
            if (utcExpires != null && utcNow != null) {
                // Appending " GMT" before parsing with the z pattern makes both server values read
                // as UTC.
                SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z",
                                                                  Locale.US);
                try {
                    long serverTime = utcFormat.parse(utcNow + " GMT")
                                          .getTime();
                    // Shift the server's finish date onto the local clock
                    long timeDifference = System.currentTimeMillis() - serverTime;
                    // Example: the server reports 12:00:00 while the device clock reads 12:00:05,
                    // so the difference is 5000 ms and the stored expiry is 5000 ms later than the
                    // finish date.
                    long expiresAt = utcFormat.parse(utcExpires + " GMT")
                                         .getTime() + timeDifference;
                    file.size = expiresAt;
                } catch (Exception ex) {
                    // A bad timestamp only skips the expiry, and the file is still added below.
                    ex.printStackTrace();
                }
            }
            if (target.entries == null) {
                target.entries = new ArrayList<>();
            }
            target.entries.add(file);
        } catch (Exception e) {
            // Any other failure drops this bundle and logs the error under ServiceApi's class
            // name.
            AppLogger.instance.logError(ServiceApi.class.getSimpleName(),
                                        "Unable to process bundle info", null);
        }
    }
}
