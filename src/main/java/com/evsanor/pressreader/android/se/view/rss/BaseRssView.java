/*
 * Base layout for feed views that either loads the cached feed, starts a download, or queues
 * behind a download already running. Subclasses call refreshIfStale from their constructors and
 * implement loadContent to parse and show the feed. The loading flag, listener chain and feed URL
 * are static, so all instances share them. A queued view is wrapped in a ViewRefreshListener,
 * which posts a ReloadTask to the view's handler.
 */
package com.evsanor.pressreader.android.se.view.rss;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.se.AppSettings;
import com.evsanor.pressreader.android.se.rss.RssParser;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseRssView extends LinearLayout {

    /**
     * Static, so each constructor overwrites it with the current rssUrl for every instance.
     */
    protected static String sConfigValue;
    static final AtomicBoolean loading = new AtomicBoolean(false);
    // Notified once a running download finishes
    static volatile RefreshListener pendingCallback;
    /**
     * Set here only by the Handler constructor; the waiting path posts to it, so subclasses using
     * other constructors assign it before calling refreshIfStale.
     */
    protected Handler handler;
    protected ImageLoaderManager imageLoader;

    public BaseRssView(Context context) {
        super(context);
        AppSettings settings = ((AppSettings) PressReaderApplication.instance.getConfig());
        sConfigValue = settings.rssUrl;
    }

    public BaseRssView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppSettings settings = ((AppSettings) PressReaderApplication.instance.getConfig());
        sConfigValue = settings.rssUrl;
    }

    public BaseRssView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        AppSettings settings = ((AppSettings) PressReaderApplication.instance.getConfig());
        sConfigValue = settings.rssUrl;
    }

    protected File getRssCacheFile() {
        return new File(DataStorageHelper.getStorageDir(true), "rss.xml");
    }

    protected final void refreshIfStale() {
        // Download again when online and the cached feed is older than 30 minutes
        boolean stale = NetworkMonitor.isConnected() && System.currentTimeMillis() > getRssCacheFile().lastModified() + 1800000L;
        // With no cache file lastModified returns 0, so any online check counts as stale; offline,
        // the cache is used however old it is.
        if (stale) {
            new Thread(new FeedDownloadTask(this)).start();
        }
        else if (!loading.get()) {
            loadContent();
        }
        else {
            waitForDownload(new ViewRefreshListener(this));
        }
    }

    /**
     * Waiting views are chained, so a second view arriving during a download is notified after
     * the first one.
     */
    static void waitForDownload(final RefreshListener next) {
        // Example: views A, B, C wait in turn; the chain becomes A, then (A, B), then ((A, B), C),
        // so one onRefresh runs A, B, C in arrival order.
        final RefreshListener previous = pendingCallback;
        pendingCallback = previous == null ? next : new RefreshListener() {
            @Override
            public void onRefresh() {
                previous.onRefresh();
                next.onRefresh();
            }
        };
    }

    protected abstract void loadContent();

    protected final boolean checkParseResult(RssParser.FeedLoader loader) {
        if (!loader.loaded) {
            Resources resources = getResources();
            Toast.makeText(PressReaderApplication.instance.getApplicationContext(),
                    resources.getString(R.string.error_parse_rss), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    interface RefreshListener {
        void onRefresh();
    }

}
