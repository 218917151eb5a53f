/*
 * Tracking parameters for the cart screen: name is cart, plus the cid, and issueDate, a
 * millisecond timestamp, formatted as yyyy-MM-dd in the device's default time zone.
 */
package com.evsanor.pressreader.android.se;

import com.evsanor.pressreader.android.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;

final class CartParams extends HashMap<String, String> {
    final String cid;
    final long issueDate;
    final BundleActivity activity;

    CartParams(BundleActivity activity, String cid, long issueDate) {
        this.activity = activity;
        this.cid = cid;
        this.issueDate = issueDate;
        this.put("name", "cart");
        this.put(activity.getString(R.string.cid), this.cid);
        // SimpleDateFormat.format(Object) accepts the boxed long as epoch milliseconds.
        this.put(activity.getString(R.string.issuedate), (new SimpleDateFormat("yyyy-MM-dd")).format(this.issueDate));
    }
}
