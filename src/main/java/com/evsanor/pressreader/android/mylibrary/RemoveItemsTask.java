/*
 * Calls deleteIssue for each given LibraryItem on a background thread. Then, on the main thread,
 * if the activity is alive, it closes the progress dialog, calls onItemsCleared(false), redraws
 * the adapter and calls MyLibraryWidgetProvider.refreshAll.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.MyLibraryWidgetProvider;

import java.util.List;

final class RemoveItemsTask extends AsyncTask {
    final MyLibraryAdapter adapter;
    final List items;
    final ProgressDialog dialog;

    RemoveItemsTask(MyLibraryAdapter adapter, List items, ProgressDialog dialog) {
        this.adapter = adapter;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    protected final Object doInBackground(Object[] paramVarArgs) {
        for (LibraryItem item : (List<LibraryItem>) this.items) {
            item.issue.deleteIssue();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // When the activity is finishing, nothing is updated, and the dialog is left as it is.
        if (!((Activity) this.adapter.context).isFinishing()) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            this.adapter.onItemsCleared(false);
            this.adapter.notifyDataSetChanged();
            MyLibraryWidgetProvider.refreshAll();
        }
    }
}
