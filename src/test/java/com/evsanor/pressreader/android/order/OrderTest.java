package com.evsanor.pressreader.android.order;

import static org.junit.Assert.assertTrue;

import com.evsanor.pressreader.android.NewOrder;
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

import server.StubServer;

/** Issue 1: a free issue is ordered from its order page and downloaded into the library. */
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
        NewOrder order = OrderHarness.orderPage("mlgr");
        order.okButton.performClick();
        StartHarness.idleUntil(() -> OrderHarness.item(order) != null && OrderHarness.item(order).isDownloaded(), 60_000);
        StartHarness.show(order);
        MyLibraryItem item = OrderHarness.item(order);
        assertTrue("not downloaded: " + (item == null ? "no library item" : item.getFlags()), item != null && item.isDownloaded());
        for (File file : new File[] {item.getThumbnailFile(), item.getLayoutFile(), item.getPagesDir(), item.getZoomsDir()}) {
            assertTrue(file + " missing", file.length() > 0);
        }
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }
}
