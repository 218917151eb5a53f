/*
 * Runs one resource update on subscription. It refreshes base URLs and calls
 * GcmRegistration.register(). It then handles each registered resource that needs it: it gets a
 * zip (from the network when base URLs were refreshed, else from bundled assets), unzips it into
 * the resource folder and records the new version. Progress goes out through one mutable
 * UpdateProgress, and errors end the stream with onError. Every exit past the initial readiness
 * check clears the pending observable the updater cached for this mode.
 */
package com.evsanor.pressreader.android.core.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.server.FileUtils;
import com.evsanor.pressreader.android.gcm.GcmRegistration;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;

final class ResourceDownloadJob implements Observable.OnSubscribe<ResourceUpdater.UpdateProgress> {

    /**
     * When true, only prefetch resources are handled and pendingDialogsUpdate is cleared at the
     * end; when false, every available resource is handled and pendingFontsUpdate is cleared.
     */
    final boolean force;
    final ResourceUpdater owner;

    ResourceDownloadJob(ResourceUpdater owner, boolean force) {
        this.owner = owner;
        this.force = force;
    }

    @Override
    public final void call(Subscriber<? super ResourceUpdater.UpdateProgress> subscriber) {
        // Skips only when forced and allResourcesReady(true) already holds; an unforced run always
        // proceeds.
        final boolean needUpdate = force && ResourceUpdater.allResourcesReady(force) ? false : true;
        if (!needUpdate) {
            subscriber.onCompleted();
            return;
        }

        try {
            boolean baseUrlsUpdated = false;
            try {
                // A failure here is printed and treated as not updated, which switches downloads
                // to bundled assets.
                baseUrlsUpdated = ServiceApi.updateBaseUrls(owner.forced);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            new GcmRegistration();
            GcmRegistration.register();

            SharedPreferences settings = PressReaderApplication.instance
                    .getSharedPreferences("resource_url_downloader_settings", Context.MODE_PRIVATE);

            ResourceUpdater.UpdateProgress progress = new ResourceUpdater.UpdateProgress();
            // Until a network download starts, progress counts resources, so the third resource of
            // six reports 3 of 6.
            progress.bytesTotal = OfflineResource.REGISTRY.size();

            for (final OfflineResource resource : OfflineResource.REGISTRY.values()) {
                progress.bytesDone++;
                if (force && !resource.prefetch) {
                    continue;
                }

                if (!resource.isAvailableOffline()) {
                    continue;
                }

                // True when the pending version is newer, as with installed "1.2" and pending
                // "1.10". An up-to-date resource is skipped only if its files are present.
                boolean needUpdateFont = OfflineResource.compareVersions(resource.installedVersion, resource.pendingVersion) < 0;
                if (!needUpdateFont && resource.isDownloaded()) {
                    continue;
                }

                // URLs are tried in order, and the loop breaks after the first one installs.
                for (String url : resource.urls) {
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }

                    HttpURLConnection connection = null;
                    InputStream in = null;
                    int code = 200;
                    if (baseUrlsUpdated) {
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        code = connection.getResponseCode();

                        // From here the same progress object counts the bytes of this download; an
                        // unknown length gives -1.
                        progress.bytesTotal = connection.getContentLength();
                        progress.bytesDone = 0;
                    } else {
                        // Without fresh base URLs the bundled copy from the assets is used.
                        try {
                            // Only the file name of the URL path is used, so a path ending in
                            // x.zip opens the asset resources/x.zip.
                            File file = new File(new URL(url).getFile());
                            in = PressReaderApplication.instance.getAssets().open("resources/" + file.getName());
                        } catch (Throwable throwable) {
                            // Any failure opening the asset marks this URL as unusable, and the
                            // check below skips it.
                            code = 0;
                        }
                    }

                    subscriber.onNext(progress);

                    // Skips a network reply other than 200, or a missing asset, and moves on to
                    // the next URL.
                    if (code != HttpURLConnection.HTTP_OK && in == null) {
                        continue;
                    }

                    // The temporary zip is always deleted in the finally block. It is kept beside the resources, not in
                    // the cache's temp folder, which the start-up cleanup (CacheCleanupTask) wipes while this runs.
                    File dir = resource.getDirectory().getParentFile();
                    dir.mkdirs();
                    File file = File.createTempFile(resource.name, "zip", dir);
                    try {
                        if (connection != null) {
                            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file), 20 * 1024);
                            try {
                                byte[] buffer = new byte[2048];
                                int len;
                                InputStream connectionIn = connection.getInputStream();
                                while ((len = connectionIn.read(buffer)) >= 0) {
                                    out.write(buffer, 0, len);
                                    progress.bytesDone += len;
                                    subscriber.onNext(progress);
                                }
                            } finally {
                                FileUtils.closeQuietly(out);
                                connection.disconnect();
                            }
                        } else {
                            FileUtils.saveToFile(in, file.getAbsolutePath());
                        }

                        // Both sources land in the temporary zip first, which is then unpacked
                        // into the resource folder.
                        FileUtils.unzip(file, resource.getDirectory());
                    } catch (IOException ex) {
                        long availableSpace = DataStorageHelper.getAvailableSpace(DataStorageHelper.getStorageDir(true));
                        boolean downloadedFromAssets = in != null;
                        // Asset copy failures and downloads larger than the free space are reported as lack of space.
                        if (downloadedFromAssets || (connection != null && availableSpace < connection.getContentLength())) {
                            ex = new IOException(PressReaderApplication.instance.getString(R.string.dlg_no_space_on_device));
                        }

                        subscriber.onError(ex);
                        // Returning here stops all remaining resources; the outer finally still
                        // clears the pending observable, and the check time is not saved.
                        return;
                    } finally {
                        FileUtils.closeQuietly(in);
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                    }

                    if (resource.name.equals(OfflineResource.ONLINE_VIEW_FILES.name)
                            || resource.name.equals(OfflineResource.DIALOGS.name)) {
                        // WebView work must happen on the UI thread, so the cache clear is posted
                        // to the main handler after these two bundles change.
                        MainHandler.initHandler();
                        MainHandler.handler.post(new ClearWebCacheTask(resource));
                    }

                    resource.installedVersion = resource.pendingVersion;
                    // Saved under the resource name, which is the key OfflineResource reads at
                    // construction.
                    settings.edit().putString(resource.name, resource.installedVersion).apply();

                    break;
                }
            }
            // Recorded only after the loop finishes without error; check() compares against this
            // time to wait a day before the next update.
            ResourceUpdater.saveLastCheckTime(System.currentTimeMillis());
        } catch (Exception ex) {
            subscriber.onError(ex);
            return;
        } finally {
            if (force) {
                // Clears the cached observable for this mode, so the next getUpdateObservable call
                // builds a new job.
                ResourceUpdater.pendingDialogsUpdate = null;
            } else {
                ResourceUpdater.pendingFontsUpdate = null;

            }
        }

        subscriber.onCompleted();
    }
}
