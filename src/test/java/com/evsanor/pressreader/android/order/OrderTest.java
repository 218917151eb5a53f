/*
 * Orders three free issues in turn, each from its own order page, and checks that each one is
 * fully downloaded. Each pass taps the order button and waits up to two minutes for the button to
 * read Open. It then checks the library item's downloaded flag, that its thumbnail, layout, pages
 * and zooms are non-empty, and that StubServer saw exactly one manifest request for it. Crashes
 * that StartHarness collects over the whole run are checked once at the end.
 */
package com.evsanor.pressreader.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsanor.pressreader.android.NewOrder;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import server.StubServer;

/**
 * Free issues are ordered from their order pages, opened one after another (two dates of one title, one
 * issue of another), and each is downloaded into the library once; each page's button ends on Open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrderHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderTest {
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void downloadOrdersTheIssueAndFetchesItsFilesIntoTheLibrary() throws Exception {
        NewOrder first = OrderHarness.orderPage("mlgr");
        // Calendar.add with -1 rolls back across month and year ends, so the formatted yyyyMMdd
        // code is always the day before today.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
        for (int i = 0; i < 3; i++) {
            // Pass 0 reuses the page opened first; pass 1 orders mlgr again with yesterday in
            // new_order_date; pass 2 orders hlnd with no date given.
            NewOrder order = i == 0 ? first : OrderHarness.orderPage(i == 1
                    ? PressReaderApplication.instance.getIntentFactory().createOrderIntent("mlgr").putExtra("new_order_date", yesterday)
                    : PressReaderApplication.instance.getIntentFactory().createOrderIntent("hlnd"));
            order.okButton.performClick();
            String open = order.getString(R.string.menu_issue_open);
            StartHarness.idleUntil(() -> open.equals(order.okButton.getText().toString()), 120_000);
            StartHarness.show(order);
            assertEquals(open, order.okButton.getText().toString());
            MyLibraryItem item = OrderHarness.item(order);
            // When the item exists, the message names its flags, so a failed download shows which
            // state it reached.
            assertTrue("not downloaded: " + (item == null ? "no library item" : item.getFlags()), item != null && item.isDownloaded());
            for (File file : new File[] {item.getThumbnailFile(), item.getLayoutFile(), item.getPagesDir(), item.getZoomsDir()}) {
                // A missing file has length 0, so this check also catches absence.
                assertTrue(file + " missing", file.length() > 0);
            }
            // Requests are counted per issue id, which keeps the two mlgr dates apart.
            assertEquals("manifest requests of " + item.getIssueId(), 1, StubServer.current().manifestRequests(item.getIssueId()));
        }
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }
}
