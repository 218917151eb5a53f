package com.evsanor.pressreader.android.core.downloading;

import com.evsanor.pressreader.android.core.ads.Publication;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.server.IntParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Singleton that fetches the advertisement files of a library item once per issue id.
 */
public final class AdDownloader {

    static AdDownloader instance = new AdDownloader();
    /**
     * StringSet of currently downloading MyLibraryItem's issueId values.
     */
    public Set<String> pendingAds = Collections.synchronizedSet(new HashSet<String>());

    private AdDownloader() {}

    public static AdDownloader getInstance() {
        return instance;
    }

    public final boolean downloadAd(final MyLibraryItem item) {
        // The issue id marks a download in progress; a concurrent call for the same issue returns
        // false instead of downloading twice.
        if (!pendingAds.contains(item.getIssueId())) {
            pendingAds.add(item.getIssueId());
            final Publication mPublication = item.contentStore;
            if (mPublication != null) {
                if (mPublication.hasUrl()) {
                    downloadFile(item.getAdBagFile(), mPublication.url);
                }
                if (mPublication.hasAdviseUrl()) {
                    downloadFile(item.getAdAdviceBagFile(), mPublication.adviseUrl);
                }
                if (!IntParser.isEmpty(mPublication.unreadUrl)) {
                    downloadFile(item.getAdUnreadBagFile(), mPublication.unreadUrl);
                }
                if (mPublication.hasNewstandUrl()) {
                    downloadFile(item.getAdNewstandBagFile(), mPublication.newstandUrl);
                }
                if (mPublication.hasNewstandAdviceUrl()) {
                    downloadFile(item.getAdNewstandAdviceBagFile(), mPublication.newstandAdviceUrl);
                }
                if (mPublication.hasNewstandUnreadUrl()) {
                    downloadFile(item.getAdNewstandUnreadBagFile(), mPublication.newstandUnreadUrl);
                }

                // The mark is removed only when the item has a publication; with none, the id
                // stays in the set and later calls for that issue return false.
                pendingAds.remove(item.getIssueId());
                System.out.println(":::::::::: advertisement display is downloaded for " + item.getTitle());
                return true;
            }
        }
        return false;
    }

    private static boolean downloadFile(final File file, final String adUrl) {
        // An existing file is never overwritten, so a file already present counts as downloaded.
        if (!file.exists()) {
            URL url;
            try {
                url = new URL(adUrl);
            } catch (final MalformedURLException e1) {
                e1.printStackTrace();
                return false;
            }
            try {
                final ReadableByteChannel rbc = Channels.newChannel(url.openStream());
                final FileOutputStream fos = new FileOutputStream(file);
                final FileChannel fchan = fos.getChannel();
                final ByteBuffer bb = ByteBuffer.allocate(16 * 1024);
                while (rbc.read(bb) != -1) {
                    bb.flip();
                    fchan.write(bb);
                    bb.clear();
                }
                bb.flip();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            // Returns true even when the copy failed with an I/O error; only a malformed URL or an
            // existing file give false.
            return true;
        }
        return false;
    }

    public interface AdCallback {
        void onFinished();
    }
}
