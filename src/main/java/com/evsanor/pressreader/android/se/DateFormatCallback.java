/*
 * Builds download tracking parameters for a NewOrder screen as a string map. It reads the order
 * state, the issue and the OK button's label when it is constructed, so the map is a snapshot of
 * that moment.
 */
package com.evsanor.pressreader.android.se;

import com.evsanor.pressreader.android.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;

final class DateFormatCallback extends HashMap<String, String> {
    final SimpleDateFormat dateFormat;
    final NewOrder newOrder;

    DateFormatCallback(NewOrder newOrder, SimpleDateFormat dateFormat) {
        this.newOrder = newOrder;
        this.dateFormat = dateFormat;
        this.put("name", "download");
        this.put(newOrder.getString(R.string.cid), newOrder.orderState.issueCode);
        // The caller's dateFormat formats both the issue date and today's download date, so both
        // follow its pattern, while the time uses a fixed HH:mm:ss.
        this.put(newOrder.getString(R.string.issuedate), dateFormat.format(newOrder.orderState.issueDate.date));
        this.put(newOrder.getString(R.string.titleid), newOrder.issue.title);
        // accessChecked is recorded as yes or no under the auto_delivery key.
        this.put(newOrder.getString(R.string.auto_delivery), newOrder.orderState.accessChecked?"yes":"no");
        this.put(newOrder.getString(R.string.issue_type), newOrder.issue.free?" free":" payable");
        this.put(newOrder.getString(R.string.downloaddate), dateFormat.format(System.currentTimeMillis()));
        this.put(newOrder.getString(R.string.downloadtime), (new SimpleDateFormat("HH:mm:ss")).format(System.currentTimeMillis()));
        // download_step records the OK button's text as it reads at this moment.
        this.put(newOrder.getString(R.string.download_step), newOrder.okButton.getText().toString());
    }
}
