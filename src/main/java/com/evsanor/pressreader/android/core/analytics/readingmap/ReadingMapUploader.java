/*
 * Routes reading-map event batches either straight to the server or into local storage, and
 * performs the HTTP upload shared by the upload tasks. enqueue checks the batch, then submits an
 * UploadTask when the network is connected or a StoreTask otherwise; both run later on the app's
 * task executor. postPayload is static so UploadTask, SendPayloadTask and PendingUploadsTask can
 * call it directly. It returns false at the first missing piece (an empty payload, no default
 * service, no auth token or an empty URL) or on an IOException.
 */
package com.evsanor.pressreader.android.core.analytics.readingmap;

import android.text.TextUtils;
import android.util.Log;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.AppLogger;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.tracking.readingmap.events.EventBatch;
import com.evsanor.pressreader.android.core.resources.OfflineResource;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class ReadingMapUploader {
    public final void enqueue(EventBatch batch) {
        // A batch in which some event lacks items is never queued; in debug mode it is only
        // logged.
        if (batch.allEventsHaveItems()) {
            // Connectivity is checked only at enqueue time; StoreTask keeps the batch in
            // ReadingMapDb for PendingUploadsTask to send later.
            if (NetworkMonitor.isConnected()) {
                PressReaderApplication.instance.getTaskExecutor().submit(new UploadTask(this, "ReadingMapService", batch));
            } else {
                PressReaderApplication.instance.getTaskExecutor().submit(new StoreTask(this, "ReadingMapService", batch));
            }
        } else if (PressReaderApplication.instance.getSettings().isDebugMode()) {
            Log.w("ReadingMapService", "Not valid " + batch.queueToJsonBatch());
        }
    }

    // Posts the JSON payload to the ReadArticles endpoint; true when the server answers 204.
    static boolean postPayload(String payload) {
        // Stays false on every early exit below and on an IOException.
        boolean success = false;
        if (!TextUtils.isEmpty(payload)) {
            Service defaultService = ServiceRepository.getDefaultService();
            if (defaultService != null) {
                String authToken = ServiceApi.getAuthToken(defaultService);
                if (!TextUtils.isEmpty(authToken)) {
                    // The ReadArticles/Add address is built from the default service and its auth
                    // token; an empty result also ends the upload.
                    String address = OfflineResource.ONLINE_VIEW.buildUrl(defaultService, authToken, "ReadArticles/Add");
                    if (!TextUtils.isEmpty(address)) {
                        HttpURLConnection httpURLConnection = null;
                        OutputStreamWriter outputStreamWriter = null;
                        try {
                            URL endpoint = new URL(address);
                            HttpURLConnection opened = address.startsWith("https") ? (HttpsURLConnection) endpoint.openConnection() : (HttpURLConnection) endpoint.openConnection();
                            opened.setUseCaches(false);
                            opened.setRequestMethod("POST");
                            opened.setDoOutput(true);
                            opened.setRequestProperty("Content-Type", "application/json; charset=\"utf-8\"");
                            opened.setRequestProperty("Accept-Encoding", "gzip, deflate");
                            opened.setRequestProperty("Accept", "application/json, text/javascript, */*; q=0.01");
                            // 30000 ms gives 30 seconds to connect and another 30 seconds to read
                            // the response.
                            opened.setConnectTimeout(30000);
                            opened.setReadTimeout(30000);
                            // Only a fully configured connection is released in the finally block.
                            httpURLConnection = opened;
                            httpURLConnection.setRequestProperty("Content-Type", "application/json");
                            // getOutputStream opens the connection, so every request property must
                            // be set before this line.
                            outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8");
                            if (PressReaderApplication.instance.getSettings().isDebugMode()) {
                                AppLogger.instance.logDebug("ReadingMapService", address + " \n " + payload);
                            }
                            outputStreamWriter.write(payload);
                            // Closing the writer flushes the body before getResponseCode reads the
                            // reply, so the second close in finally has no effect.
                            outputStreamWriter.close();
                            // Only 204 No Content counts as success; a 200 response, for example,
                            // returns false.
                            success = httpURLConnection.getResponseCode() == 204;
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (httpURLConnection != null) {
                                httpURLConnection.disconnect();
                            }
                            // Covers the IOException path, where the writer may not have been
                            // closed yet; any error from this close is ignored.
                            if (outputStreamWriter != null) {
                                try {
                                    outputStreamWriter.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }
            }
        }
        return success;
    }
}
