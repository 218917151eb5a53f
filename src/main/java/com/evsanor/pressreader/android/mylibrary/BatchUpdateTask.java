/*
 * Saves a batch of library items through MyLibraryItemDbAdapter.updatePreventCleanup on a
 * background thread. Then, on the main thread, it closes the progress dialog it was given and
 * redraws the adapter.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.mylibrary.database.MyLibraryItemDbAdapter;

import java.util.List;

final class BatchUpdateTask extends AsyncTask {
    final MyLibraryAdapter adapter;
    final List items;
    final ProgressDialog dialog;

    BatchUpdateTask(MyLibraryAdapter adapter, List items, ProgressDialog dialog) {
        this.adapter = adapter;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    protected final Object doInBackground(Object[] paramVarArgs) {
        MyLibraryItemDbAdapter.updatePreventCleanup(this.items);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The dialog is closed only while the hosting activity is still alive and the dialog is
        // showing, but the adapter is notified in every case.
        if (!((Activity) this.adapter.context).isFinishing() && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.adapter.notifyDataSetChanged();
    }
}
