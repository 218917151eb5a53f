/*
 * When an issue element ends, looks up the list for the current issue key. It adds one
 * SubscriptionInfo per cached bundle matching that key and the held date, using the element text
 * and the held cid and language. Because it reads state that other listeners set through shared
 * holders, those listeners must fire before it.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.catalog.CachedFile;
import com.evsanor.pressreader.android.core.catalog.SubscriptionInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

final class IssueBuildListener implements EndTextElementListener {
    final LinkedHashMap groups;
    final ValueHolder issueKeyHolder;
    final List bundles;
    final ValueHolder dateHolder;
    final ValueHolder cidHolder;
    final ValueHolder languageHolder;

    IssueBuildListener(LinkedHashMap groups, ValueHolder issueKeyHolder, List bundles, ValueHolder dateHolder,
            ValueHolder cidHolder, ValueHolder languageHolder) {
        this.groups = groups;
        this.issueKeyHolder = issueKeyHolder;
        this.bundles = bundles;
        this.dateHolder = dateHolder;
        this.cidHolder = cidHolder;
        this.languageHolder = languageHolder;
    }

    @Override
    public final void end(String body) {
        ArrayList list = (ArrayList) groups.get(issueKeyHolder.value);
        // Without a list for the key, no group was registered and the element adds nothing.
        if (list != null) {
            // Zero matching bundles add nothing; three matches add three entries with the same
            // text, each with its own bundle name and path.
            List cachedFiles = CachedFile.filterByCidAndDate(bundles, (String) issueKeyHolder.value, (String) dateHolder.value);
            for (Object cachedFile : cachedFiles) {
                CachedFile bundle = (CachedFile) cachedFile;
                SubscriptionInfo issue = new SubscriptionInfo(body, (String) cidHolder.value);
                issue.label = (String) languageHolder.value;
                issue.setReferenceAndNote(bundle.name, bundle.path);
                list.add(issue);
            }
        }
    }
}
