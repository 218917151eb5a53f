package com.evsanor.pressreader.android.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/** Reading page by page (issue 9): the library's reader opens a downloaded issue at page 1; a swipe turns the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadPagesTest {
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void opensFirstPageAndASwipeTurnsThePage() throws Exception {
        MyLibraryItem item = ReadHarness.downloadedIssue();
        // As the library opens an issue (MyLibraryActionHandler.openLibraryItem).
        item.selectAsCurrent();
        NewspaperView view = (NewspaperView) StartHarness.open(PressReaderApplication.instance.getIntentFactory().createReaderIntent());
        StartHarness.idleUntil(() -> subtitle(view).contains(page(view, 1)), 30_000);
        StartHarness.show(view);
        assertTrue(subtitle(view), subtitle(view).contains(page(view, 1)));

        swipeLeft(view.findViewById(R.id.newspaper_view_single));
        StartHarness.idleUntil(() -> subtitle(view).contains(page(view, 2)), 10_000);
        StartHarness.show(view);
        assertTrue(subtitle(view), subtitle(view).contains(page(view, 2)));
        assertEquals(2, item.getCurrentPage());
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }

    static String subtitle(NewspaperView view) {
        CharSequence s = view.getSupportActionBar().getSubtitle();
        return s == null ? "" : s.toString();
    }

    static String page(NewspaperView view, int n) {
        return view.getString(R.string.title_page, String.valueOf(n), 0).replaceAll(" \\(.*", "");
    }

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
}
