/*
 * Starts and shares background resource updates. getUpdateObservable keeps one shared observable
 * per mode, forced prefetch-only or full, in a static field, so callers arriving while a job runs
 * join it; the job clears the field when it ends. check() starts the full mode at most once a day,
 * based on the stored last completion time.
 */
package com.evsanor.pressreader.android.core.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.evsanor.pressreader.android.PressReaderApplication;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public final class ResourceUpdater {
    static volatile Observable<UpdateProgress> pendingDialogsUpdate;
    static volatile Observable<UpdateProgress> pendingFontsUpdate;
    private volatile boolean running = false;

    /**
     * Passed by the job to ServiceApi.updateBaseUrls.
     */
    public boolean forced;

    public ResourceUpdater() {
        String version = PressReaderApplication.instance.deviceInfo.versionName;
        SharedPreferences settings = PressReaderApplication.instance
                .getSharedPreferences("resource_url_downloader_settings", Context.MODE_PRIVATE);
        // A new app version resets the last check time to 0, so the next check() updates at once.
        if (!settings.getString("LAST_TIME_CHECKED_VERSION", "").equals(version)) {

            saveLastCheckTime(0);
            settings.edit().putString("LAST_TIME_CHECKED_VERSION", version).apply();
        }
    }

    public static boolean allResourcesReady(boolean includingDialogs) {
        for (OfflineResource resource : OfflineResource.REGISTRY.values()) {
            // With includingDialogs, only prefetch resources must be installed; without it, every
            // available one must. Unavailable resources never block.
            if (resource.isAvailableOffline() && (resource.prefetch || !includingDialogs) && !resource.isDownloaded()) {
                return false;
            }
        }

        return true;
    }

    public final Observable<UpdateProgress> getUpdateObservable(boolean includingDialogs) {
        Observable<UpdateProgress> observable = includingDialogs
                ? pendingDialogsUpdate
                : pendingFontsUpdate;

        if (observable == null) {
            // share() lets every subscriber use one run of the job on the io scheduler, which
            // starts when the first subscriber arrives.
            observable = Observable.create(new ResourceDownloadJob(this, includingDialogs))
                    .subscribeOn(Schedulers.io())
                    .share();
            if (includingDialogs) {
                pendingDialogsUpdate = observable;
            } else {
                pendingFontsUpdate = observable;

            }
        }

        // Return the local reference, since the job may have just cleared the field.
        return observable;
    }

    /**
     * Starts a resource update when the last completed one (LAST_TIME_CHECKED, 0 after a version
     * change or a reset) is a day old or more. Errors are only printed, as in resetAppData.
     */
    public final void check() {
        long lastCheck = PressReaderApplication.instance
                .getSharedPreferences("resource_url_downloader_settings", Context.MODE_PRIVATE)
                .getLong("LAST_TIME_CHECKED", 0);
        // The window is 86,400,000 ms, and a stored 0 passes it.
        if (System.currentTimeMillis() - lastCheck >= 24 * 60 * 60 * 1000L) {
            getUpdateObservable(false).subscribe(Actions.empty(), new ErrorPrinter());
        }
    }

    static final class ErrorPrinter implements Action1<Throwable> {
        @Override
        public final void call(Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void saveLastCheckTime(long time) {
        PressReaderApplication.instance
                .getSharedPreferences("resource_url_downloader_settings", Context.MODE_PRIVATE).edit()
                .putLong("LAST_TIME_CHECKED", time).apply();
    }

    public static final class UpdateProgress {
        /**
         * The same instance is updated and re-emitted, so a held reference shows later values.
         * Before a network download the fields count resources; during one they count bytes.
         */
        public long bytesTotal;
        public long bytesDone;
    }
}
