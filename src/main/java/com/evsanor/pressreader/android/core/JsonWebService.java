/*
 * Runs one authenticated call to an online JSON endpoint and keeps its outcome in public fields.
 * Callers can set jsonBody or stringBody, which makes the call a POST, and add query pairs with
 * addParam before calling execute. execute returns the parsed JSON or null and leaves any failure
 * in error. toObservable wraps the same call for RxJava on the io scheduler. Because the body,
 * params and error live on the instance, concurrent calls on one object share them.
 */
package com.evsanor.pressreader.android.core;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.resources.OfflineResource;
import com.evsanor.pressreader.android.core.server.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public final class JsonWebService {

    /**
     * When non-null this is sent as the POST body and takes precedence over stringBody.
     */
    public JsonElement jsonBody;
    public String stringBody;
    /**
     * Set by execute when the network check, token, HTTP status or I/O fails; cleared just before
     * a request is sent.
     */
    public Exception error;
    /**
     * Query suffix appended to the built URL, accumulated across addParam calls.
     */
    public String extraParams;
    private boolean headersSent;

    final String endpoint;

    public JsonWebService(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Example: addParam("a","1").addParam("b","2") yields "&a=1&b=2"; name and value are
     * concatenated exactly as given.
     */
    public final JsonWebService addParam(String name, String value) {
        if (extraParams == null) {
            extraParams = "";
        }

        extraParams += "&" + name + "=" + value;
        return this;
    }

    @Deprecated
    public final JsonElement execute(Service service) {
        JsonElement result = null;
        HttpURLConnection urlConnection = null;

        // Fails without opening a connection when NetworkMonitor reports no connectivity.
        if (!NetworkMonitor.isConnected()) {
            error = new IOException("No network connection");
        } else {

            String url = null;

            String token = ServiceApi.getAuthToken(service);

            // Without a token no URL is built, so url stays null and the request block below is
            // skipped, leaving error set.
            if (!TextUtils.isEmpty(token)) {
                url = OfflineResource.ONLINE_VIEW.buildUrl(service, token, endpoint);
                if (TextUtils.isEmpty(url)) {
                    url = null;
                } else {
                    if (!TextUtils.isEmpty(extraParams)) {
                        // Keeps exactly one separator: "&x=1" is appended as is, while "x=1"
                        // becomes "&x=1".
                        if (extraParams.startsWith("&")) {
                            url += extraParams;
                        } else {
                            url += "&" + extraParams;
                        }
                    }
                }
            } else {
                error = new NullPointerException("Online token is null");
            }

            if (!TextUtils.isEmpty(url)) {
                try {
                    // Clears any earlier failure before this attempt.
                    error = null;

                    URL urlAddr = new URL(url);

                    urlConnection = (HttpURLConnection) urlAddr.openConnection();
                    headersSent = false;

                    // Allows 5 seconds to connect and 60 seconds for each read.
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setReadTimeout(60 * 1000);

                    // method, headers and body are set up on each new connection
                    if (!headersSent) {
                        urlConnection.setRequestProperty("User-Agent",
                                String.format("PressReader/%s (Android; %s; %s)", PressReaderApplication.instance.deviceInfo.versionName,
                                        Build.VERSION.RELEASE, PressReaderApplication.instance.deviceInfo.model));

                        // Any body switches the request to POST; when both bodies are set,
                        // jsonBody wins.
                        if (jsonBody != null || stringBody != null) {
                            urlConnection.setRequestMethod("POST");
                            urlConnection.setDoOutput(true);
                            urlConnection.setRequestProperty("Content-Type", "application/json; charset=\"utf-8\"");

                            OutputStream outStream = urlConnection.getOutputStream();
                            OutputStreamWriter writer = new OutputStreamWriter(outStream, "UTF-8");

                            if (jsonBody != null) {
                                writer.write(jsonBody.toString());
                            } else {
                                writer.write(stringBody);
                            }

                            // Closing the writer flushes the UTF-8 bytes, which must happen before
                            // getResponseCode so the full body is sent.
                            writer.close();
                            outStream.close();
                        } else {
                            urlConnection.setRequestMethod("GET");
                        }
                    }

                    // logIfDebug shows this in logcat only in debug mode but always queues it for
                    // the log file.
                    AppLogger.instance.logIfDebug("JSON Web-Services", endpoint + " [RQ]:\n" + urlAddr.toString() + "\n"
                            + (jsonBody != null ? jsonBody.toString() : stringBody));

                    headersSent = true;

                    int responseCode = urlConnection.getResponseCode();

                    // Only 2xx counts as success: 200 and 299 are parsed as JSON, while 300 or 404
                    // read the error stream.
                    if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                        InputStreamReader reader = new InputStreamReader(urlConnection.getInputStream());

                        try {
                            JsonParser parser = new JsonParser();
                            // Malformed JSON throws here; the outer catch stores it in error and
                            // result stays null.
                            result = parser.parse(reader);

                            AppLogger.instance.logIfDebug("JSON Web-Services",
                                    endpoint + " [RS]:\n " + responseCode + " Content: " + result.toString());
                        } finally {
                            FileUtils.closeQuietly(reader);
                        }
                    } else {
                        BufferedReader reader = null;

                        try {
                            reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
                            StringBuilder sb = new StringBuilder();
                            String line;
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }

                            String errorBody = sb.toString();

                            AppLogger.instance.logIfDebug("JSON Web-Services",
                                    endpoint + " [RS]: " + responseCode + ": " + errorBody);

                            // An error body such as {"Message":"Bad issue"} yields
                            // IOException("Bad issue"); any other body text becomes the message
                            // verbatim.
                            if (errorBody.startsWith("{")) {
                                JsonElement json = new JsonParser().parse(errorBody);

                                if (json.isJsonObject() && json.getAsJsonObject().has("Message")) {
                                    error = new IOException(json.getAsJsonObject().get("Message").getAsString());
                                    // Returning here still runs both finally blocks, closing the
                                    // reader and disconnecting.
                                    return null;
                                }
                            }

                            error = new IOException(errorBody);

                        } finally {
                            if (reader != null) {
                                reader.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    error = e;
                } finally {
                    // The connection is released whatever the outcome.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Cold observable: each subscription runs a new blocking execute on the io scheduler and emits
     * the error if one was left, otherwise the result.
     */
    public final Observable<JsonElement> toObservable(final Service service) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public final void call(Object subscriber) {
                Subscriber s = (Subscriber) subscriber;
                JsonElement result = execute(service);
                // Nothing is emitted if the subscriber unsubscribed during the blocking call.
                if (!s.isUnsubscribed()) {
                    if (error != null)
                        s.onError((error));
                    else
                        s.onNext((result));
                    s.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
