/*
 * Test glue for the reading tests. It provides an application subclass that resets rx schedulers,
 * delegates issue download and app start to OrderHarness and StartHarness, opens the reader on the
 * current item, and builds touch gestures. openReader needs an already downloaded item and selects
 * it as current before starting the reader intent, which names no item itself. The gesture helpers
 * dispatch events directly to a view, all sharing one down time so they form one gesture.
 */
package com.evsanor.pressreader.android.read;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evsanor.pressreader.android.LocalStore;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.order.OrderHarness;
import com.evsanor.pressreader.android.start.StartHarness;

import rx.schedulers.Schedulers;

/** The reading jobs' test glue: the app, a downloaded issue, the reader opened as the library opens it, and gestures. */
final class ReadHarness {
    /** OrderHarness's app (real service binding, Wi-Fi, mounted storage); rx's cached schedulers made afresh. */
    public static class App extends OrderHarness.App {
        @Override
        public void onCreate() {
            // rx caches its schedulers per JVM: an earlier test's app left them on its stopped executor.
            Schedulers.reset();
            // The reset comes before super.onCreate, so anything the app schedules while starting
            // uses the new schedulers.
            super.onCreate();
        }
    }

    /** An issue downloaded the app's own way (order, library sync, DownloadService): OrderHarness.downloadedIssue(). */
    static MyLibraryItem downloadedIssue() throws Exception {
        return OrderHarness.downloadedIssue();
    }

    /** Starts the app from the launcher to the catalogue: the device is registered with the stand-in. */
    static void start() throws Exception {
        // Follows started screens until one is a LocalStore, within two minutes.
        StartHarness.follow(StartHarness.launch(), a -> a instanceof LocalStore, 120_000);
    }

    /** Opens the downloaded issue as the library does (MyLibraryActionHandler.openLibraryItem) and waits for page 1. */
    static NewspaperView openReader(MyLibraryItem item) throws Exception {
        // Must come first: createReaderIntent takes no item, so the reader opens whichever item is
        // current.
        item.selectAsCurrent();
        NewspaperView view = (NewspaperView) StartHarness.open(PressReaderApplication.instance.getIntentFactory().createReaderIntent());
        // Page 1 counts as reached once the subtitle contains its label.
        StartHarness.idleUntil(() -> subtitle(view).contains(pageLabel(view, 1)), 30_000);
        StartHarness.show(view);
        return view;
    }

    /** What the action bar shows under the title: date | page. */
    static String subtitle(NewspaperView view) {
        CharSequence s = view.getSupportActionBar().getSubtitle();
        // Gives an empty string when there is no subtitle, so contains() checks never meet null.
        return s == null ? "" : s.toString();
    }

    /** "Page n of 3" as the reader's label says it (the stand-in's issue has 3 pages: stubs/server/data/articles.xml). */
    static String pageLabel(NewspaperView view, int n) {
        // The page number goes in as a string and the page count as an int, filling the title_page
        // format.
        return view.getString(R.string.title_page, String.valueOf(n), 3);
    }

    /** A finger's tap at a point of a view (a single tap is confirmed once the double-tap time has passed). */
    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up share the down time t; the up comes 50 ms later at the same point.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger's swipe from right to left across a view. */
    static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        // The swipe runs along the view's middle row, starting at 80% of its width.
        float y = v.getHeight() / 2f;
        float x = v.getWidth() * 0.8f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of 12% of the width each, 10 ms apart; on a 1000-pixel-wide view, x goes
            // 800, 680, 560, 440, 320, 200.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * v.getWidth() * 0.12f, y, 0));
        }
        // The up lands at 10% of the width, 70% left of the start, 60 ms after down.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - v.getWidth() * 0.7f, y, 0));
    }

}
