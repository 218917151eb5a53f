/*
 * AsyncTask that clears the user's search history on the server through fts/RemoveHistory, then
 * reloads the activity's items on the UI thread.
 */
package com.evsanor.pressreader.android;

import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.JsonWebService;
import com.evsanor.pressreader.android.core.ServiceRepository;

final class RemoveHistoryTask extends AsyncTask {
    final OpinionTrendsActivity activity;

    RemoveHistoryTask(OpinionTrendsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        JsonWebService j = new JsonWebService("fts/RemoveHistory");
        // Sent as an extra query parameter with the request.
        j.extraParams = "SearchArea=3";
        j.execute(ServiceRepository.getDefaultService());
        return null;
    }

    @Override
    protected final void onPostExecute(Object param) {
        // The reload is skipped if the task was cancelled or the activity is finishing. The
        // removal's result is not checked, so the reload follows either way.
        if (!this.isCancelled() && !this.activity.isFinishing()) {
            OpinionTrendsActivity.reloadItems(this.activity);
        }
    }
}
