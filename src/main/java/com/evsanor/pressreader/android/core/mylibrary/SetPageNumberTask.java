/*
 * Stores a page change made by MyLibraryItem.setCurrentPage on the task executor: it writes the
 * page number under the item's downloadId and, when the page is past the first and no last-read
 * date is known, inserts a statistics row for the issue stamped with the current time.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.mylibrary.database.MyLibraryItemDbAdapter;
import com.evsanor.pressreader.android.core.mylibrary.database.MyLibraryStatsDbAdapter;

import java.util.Date;

final class SetPageNumberTask extends TaskExecutor.Task {

    final MyLibraryItem issue;
    final int pageNumber;

    SetPageNumberTask(final MyLibraryItem issue, final String opcode, final int page) {
        super(opcode);
        this.issue = issue;
        this.pageNumber = page;
    }

    @Override
    public final void run() {
        MyLibraryItemDbAdapter.updateCurrentPage(issue.downloadId, pageNumber);
        if (pageNumber > 1 && issue.lastReadDate == null) {
            final Date now = new Date();
            MyLibraryStatsDbAdapter.insertStatistics(issue.issueId, now);
        }
    }
}
