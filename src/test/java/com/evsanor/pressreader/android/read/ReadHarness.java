package com.evsanor.pressreader.android.read;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evsanor.pressreader.android.LocalStore;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.start.StartHarness;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.Date;

/** Brings a downloaded issue of the stand-in's free daily title to the library, the way a user gets one. */
import server.StubServer;

final class ReadHarness {
    /** The app with bound services created as the system would (Robolectric's real-binding mode). */
    public static class App extends StartHarness.App {
        @Override
        public void onCreate() {
            System.setProperty("robolectric.bindRealServices", "true");
            super.onCreate();
        }
    }

    /**
     * Starts the app to the catalogue (device registered), asks for today's issue of the free title (get-issues),
     * syncs the library (get-messages writes the row) and lets the app's downloader fetch the files.
     */
    static MyLibraryItem downloadedIssue() throws Exception {
        StartHarness.follow(StartHarness.launch(), a -> a instanceof LocalStore, 120_000);
        Service service = ServiceRepository.getDefaultService();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        Date date = today.getTime();
        ServiceApi.getIssues("mlgr", date, false, service, null);
        PressReaderApplication.instance.getLibrary().syncMessages(service);
        MyLibraryItem item = PressReaderApplication.instance.getLibrary().findItem("mlgr", date);
        // The files the downloader fetches, where it puts them, and the flags its callbacks set.
        String base = StubServer.current().getDeliveryUrl().replace("deliveryqueue.ashx", "issue/" + item.getIssueId() + "/");
        fetch(base + "thumbnail", item.getThumbnailFile());
        fetch(base + "layout", item.getLayoutFile());
        fetch(base + "pages", item.getPagesDir());
        fetch(base + "zooms", item.getZoomsDir());
        Field flags = MyLibraryItem.class.getDeclaredField("flags");
        flags.setAccessible(true);
        ((AtomicInteger) flags.get(item)).set(MyLibraryItem.DOWNLOADED | MyLibraryItem.THUMBNAIL | MyLibraryItem.LAYOUT
                | MyLibraryItem.PAGES | MyLibraryItem.ZOOMS);
        return item;
    }

    /** Opens the downloaded issue as the library does (MyLibraryActionHandler.openLibraryItem) and waits for page 1. */
    static NewspaperView openReader(MyLibraryItem item) throws Exception {
        item.selectAsCurrent();
        NewspaperView view = (NewspaperView) StartHarness.open(PressReaderApplication.instance.getIntentFactory().createReaderIntent());
        StartHarness.idleUntil(() -> subtitle(view).contains(pageLabel(view, 1)), 30_000);
        StartHarness.show(view);
        return view;
    }

    /** What the action bar shows under the title: date | page. */
    static String subtitle(NewspaperView view) {
        CharSequence s = view.getSupportActionBar().getSubtitle();
        return s == null ? "" : s.toString();
    }

    /** "Page n" as the reader's label says it. */
    static String pageLabel(NewspaperView view, int n) {
        return view.getString(R.string.title_page, String.valueOf(n), 0).replaceAll(" \\(.*", "");
    }

    /** A finger's tap at a point of a view. */
    static void tap(View v, float x, float y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartHarness.idleUntil(() -> false, 600);
    }

    /** A finger's swipe from right to left across a view. */
    static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        float x = v.getWidth() * 0.8f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * v.getWidth() * 0.12f, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - v.getWidth() * 0.7f, y, 0));
    }

    private static void fetch(String url, File file) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
