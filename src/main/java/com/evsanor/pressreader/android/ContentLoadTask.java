/*
 * The service call runs in doInBackground, off the UI thread. onPostExecute runs on the UI thread,
 * where the Newsfeed fields are updated.
 */
package com.evsanor.pressreader.android;

import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.AccessInfo;
import com.evsanor.pressreader.android.core.ServiceApi;

/**
* Loads the subscription status in the background.
*/
final class ContentLoadTask extends AsyncTask {
    final Newsfeed feed;

    ContentLoadTask(Newsfeed newsfeed) {
        feed = newsfeed;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return ServiceApi.getSubscriptionStatus(feed.service);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        AccessInfo accessinfo = (AccessInfo) obj;
        // A null status keeps the feed's existing accessInfo and skips onAccessInfoLoaded.
        if (accessinfo != null) {
            feed.accessInfo = accessinfo;
            feed.onAccessInfoLoaded();
        }
    }
}
