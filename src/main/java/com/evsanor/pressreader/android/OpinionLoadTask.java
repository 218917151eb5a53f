/*
 * AsyncTask that fetches one batch of opinions for an OpinionLoader off the main thread and
 * appends the batch to the loader's items.
 */
package com.evsanor.pressreader.android;

import android.os.AsyncTask;

import com.google.gson.JsonArray;

final class OpinionLoadTask extends AsyncTask {
    final OpinionTrendsActivity.OpinionLoader holder;

    OpinionLoadTask(OpinionTrendsActivity.OpinionLoader holder) {
        super();
        this.holder = holder;
    }

    @Override
    protected final void onPreExecute() {
        // Set on the UI thread before the fetch starts, so the loader can tell that a load is
        // running.
        this.holder.loading = true;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.holder.fetch();
    }

    @Override
    protected final void onPostExecute(Object param) {
        JsonArray result = (JsonArray) param;
        this.holder.loading = false;
        // A null result adds nothing and skips the notify, but loading is still reset.
        if (result != null) {
            this.holder.items.addAll(result);
            this.holder.notifyDataSetChanged();
        }
    }
}
