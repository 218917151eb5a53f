package com.evsanor.pressreader.android.core.mylibrary;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.pagedata.database.ExpungeDb;
import com.evsanor.pressreader.android.core.pagedata.database.PageDb;
import com.evsanor.pressreader.android.core.mylibrary.database.MyLibraryStatsDbAdapter;
import com.evsanor.pressreader.android.core.DataStorageHelper;

/**
 * Background half of MyLibraryItem.deleteIssue. It runs after the item is already gone from the
 * library and the database.
 */
final class DeleteIssueTask extends TaskExecutor.Task {

    final MyLibraryItem deletedItem;
    final MyLibraryItem issue;

    DeleteIssueTask(final MyLibraryItem issue, final String opcode, final MyLibraryItem deletedItem) {
        super(opcode);
        this.issue = issue;
        this.deletedItem = deletedItem;
    }

    @Override
    public final void run() {
        PageDb.deletePages(deletedItem);
        ExpungeDb.deleteExpunges(deletedItem);
        MyLibraryStatsDbAdapter.deleteStatistics(issue.issueId);
        PressReaderApplication.instance.getSearchDatabase().deleteIssue(deletedItem);

        // Files are removed last, after the database records that refer to them; the work dir
        // first, as getWorkDir makes it again (inside the issue dir when a download folder is set).
        DataStorageHelper.deleteRecursive(issue.getWorkDir());
        issue.deleteIssueDir();
    }
}
