/*
 * Receives the result of an IssueAccessHandler check. When enough space is reported, it asks the
 * owning NavigationActivity to confirm a large download, passing a LibraryLoadRunnable built from
 * this callback, which holds the owner, issue and date.
 */
package com.evsanor.pressreader.android.mylibrary;

import com.evsanor.pressreader.android.NavigationActivity;
import com.evsanor.pressreader.android.core.IssueAccessHandler;
import com.evsanor.pressreader.android.core.catalog.Publication;

import java.util.Date;

final class DownloadAccessCallback implements IssueAccessHandler.ResultCallback {
    final MyLibraryActionHandler owner;
    final Publication issue;
    final Date date;

    DownloadAccessCallback(MyLibraryActionHandler owner, Publication issue, Date date) {
        this.owner = owner;
        this.issue = issue;
        this.date = date;
    }

    @Override
    public final void onResult(boolean hasEnoughSpace) {
        // With too little space, nothing happens here.
        if (hasEnoughSpace) {
            ((NavigationActivity) this.owner.activity).confirmLargeDownload(new LibraryLoadRunnable(this));
        }
    }
}
