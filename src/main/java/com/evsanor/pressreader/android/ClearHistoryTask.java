/*
 * Removes the server-side search history on a background thread, then passes the activity to
 * HotSpotMapActivity.startNearbyTask on the UI thread. It uses SearchArea=2, the same area the
 * suggestions task reads history from.
 */
package com.evsanor.pressreader.android;

import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.JsonWebService;
import com.evsanor.pressreader.android.core.ServiceRepository;

final class ClearHistoryTask extends AsyncTask<Object, Object, Object> {
    final HotSpotMapActivity activity;

    ClearHistoryTask(HotSpotMapActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        JsonWebService service = new JsonWebService("fts/RemoveHistory");
        service.extraParams = "SearchArea=2";
        // The response is discarded and null is returned, so onPostExecute runs the same way
        // whether or not the removal worked.
        service.execute(ServiceRepository.getDefaultService());
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        HotSpotMapActivity.startNearbyTask(this.activity);
    }
}
