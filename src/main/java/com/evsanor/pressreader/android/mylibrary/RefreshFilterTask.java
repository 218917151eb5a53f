/*
 * Checks on a background thread whether the adapter's current catalog issue has changed. On the
 * main thread, if the cid-plus-date key of the result differs from that of the item the task was
 * created with, the result becomes adapter.currentItem and refresh runs. Cancellation or a
 * finishing activity skips the work.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.app.Activity;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

final class RefreshFilterTask extends AsyncTask {
    final MyLibraryAdapter adapter;
    final MyLibraryItem current;

    RefreshFilterTask(MyLibraryAdapter adapter, MyLibraryItem item) {
        this.adapter = adapter;
        this.current = item;
    }

    @Override
    protected final Object doInBackground(Object[] paramVarArgs) {
        return !this.isCancelled() && !((Activity) this.adapter.context).isFinishing() ? this.adapter.findCurrentItem() : null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        MyLibraryItem item = (MyLibraryItem) result;
        if (!this.isCancelled() && !((Activity) this.adapter.context).isFinishing()) {
            // A null item keys as "", so null compared with null counts as no change.
            String newItemKey = item == null ? "" : item.getCid() + item.getDate();
            String oldItemKey = this.current == null ? "" : this.current.getCid() + this.current.getDate();
            if (!newItemKey.equals(oldItemKey)) {
                this.adapter.currentItem = item;
                this.adapter.refresh();
            }
        }
    }
}
