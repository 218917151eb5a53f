/*
 * Tracking parameters for a completed download of a library item: name is download, plus the
 * item's cid, issue date and title, an issue type taken from the purchased flag, the current date
 * and time, and download_step set to completed. Keys are string resources looked up through GApp.
 */
package com.evsanor.pressreader.android.se;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;

final class DownloadParams extends HashMap<String, String> {
    final MyLibraryItem item;
    final GApp app;

    DownloadParams(GApp app, MyLibraryItem item) {
        this.app = app;
        this.item = item;
        this.put("name", "download");
        this.put(app.getString(R.string.cid), item.getCid());
        this.put(app.getString(R.string.issuedate), item.formatDate("yyyy-MM-dd"));
        this.put(app.getString(R.string.titleid), item.getTitle());
        this.put(app.getString(R.string.issue_type), item.purchased?"free":"payable");
        this.put(app.getString(R.string.downloaddate), (new SimpleDateFormat("yyyy-MM-dd")).format(System.currentTimeMillis()));
        this.put(app.getString(R.string.downloadtime), (new SimpleDateFormat("HH:mm:ss")).format(System.currentTimeMillis()));
        this.put(app.getString(R.string.download_step), "completed");
    }
}
