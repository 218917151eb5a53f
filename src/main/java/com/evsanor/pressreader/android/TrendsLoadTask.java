/*
 * AsyncTask that loads trend items for an OpinionAdapter using its current sort mode and range,
 * then appends them and refreshes the adapter.
 */
package com.evsanor.pressreader.android;

import android.os.AsyncTask;

import java.util.List;

final class TrendsLoadTask extends AsyncTask {
    final OpinionTrendsActivity.OpinionAdapter holder;

    TrendsLoadTask(OpinionTrendsActivity.OpinionAdapter holder) {
        super();
        this.holder = holder;
    }

    @Override
    protected final void onPreExecute() {
        this.holder.loading = true;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // sortMode and range are read on the background thread when the task runs, not when it was
        // created.
        return this.holder.loadTrends(this.holder.sortMode, this.holder.range);
    }

    @Override
    protected final void onPostExecute(Object param) {
        List result = (List) param;
        this.holder.loading = false;
        // A null result adds nothing; loading is cleared in both cases.
        if (result != null) {
            this.holder.items.addAll(result);
            this.holder.notifyDataSetChanged();
        }
    }
}
