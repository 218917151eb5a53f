/*
 * Tracking parameters for an order on the NewOrder screen: name is order, plus the order's issue
 * code as cid, the issue date as yyyy-MM-dd (an empty string when the date is null), and the title
 * extra from the activity's intent.
 */
package com.evsanor.pressreader.android.se;

import com.evsanor.pressreader.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

final class RelatedIssuesCallback extends HashMap<String, String> {
    final NewOrder newOrder;
    final Date issueDate;

    RelatedIssuesCallback(NewOrder newOrder, Date issueDate) {
        this.newOrder = newOrder;
        this.issueDate = issueDate;
        this.put("name", "order");
        this.put(newOrder.getString(R.string.cid), newOrder.orderState.issueCode);
        this.put(newOrder.getString(R.string.issuedate), issueDate == null?"":(new SimpleDateFormat("yyyy-MM-dd")).format(issueDate));
        // The launching intent must carry extras, because getExtras() returns null when there are
        // none.
        this.put(newOrder.getString(R.string.titleid), newOrder.getIntent().getExtras().getString("title"));
    }
}
