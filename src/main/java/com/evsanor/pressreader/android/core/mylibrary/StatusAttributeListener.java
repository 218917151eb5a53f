/*
 * Handles a start element with status and guid attributes. For status "1" it maps the guid to an
 * issue id, marks that issue's statistics as reported, and refreshes the in-memory item's last
 * read date.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.mylibrary.database.MyLibraryStatsDbAdapter;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.xml.sax.Attributes;

final class StatusAttributeListener implements StartElementListener {
    final MyLibraryCatalog library;
    final Map guidMap;
    
    StatusAttributeListener(MyLibraryCatalog library, Map statsGuidsMap) {
        this.library = library;
        this.guidMap = statsGuidsMap;
    }
  
    @Override
    public final void start(Attributes attrs) {
        String statusStr = attrs.getValue("status");
        String guidStr = attrs.getValue("guid");
        UUID guid = null;
        if (guidStr != null) {
            // UUID.fromString throws IllegalArgumentException on a malformed guid, and the
            // exception leaves this method.
            guid = UUID.fromString(guidStr);
        }
        if (statusStr != null && guid != null) {
            if (statusStr.equals("1")) {
                // The map is looked up with the parsed UUID, so its keys must be UUID objects and
                // not strings.
                String issueId = (String) guidMap.get(guid);
                if (issueId != null) {
                    MyLibraryStatsDbAdapter.markReported(issueId);
                    MyLibraryItem item = library.findItem(issueId);
                    if (item != null) {
                        // This is null when the issue has no stats row or its time fails to parse,
                        // and in that case lastReadDate is cleared.
                        Date openTime = MyLibraryStatsDbAdapter.getOpenTime(issueId);
                        item.lastReadDate = openTime;
                    }
                }
            }
        }
    }
}
