package com.evsanor.pressreader.android.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evsanor.pressreader.android.NewOrder;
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
import java.util.Arrays;

import server.StubServer;

/** On mobile data (the app downloads over Wi-Fi only by default) an order asks first and fetches no file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrderHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderOnMobileDataTest {
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void orderOnMobileDataAsksAndDownloadsNothing() throws Exception {
        NewOrder order = OrderHarness.orderPage("mlgr");
        OrderHarness.wifi(order, false);
        order.okButton.performClick();
        StartHarness.idleUntil(() -> OrderHarness.shownDialog() != null && OrderHarness.item(order) != null, 30_000);
        MyLibraryItem item = OrderHarness.item(order);
        File[] files = {item.getThumbnailFile(), item.getLayoutFile(), item.getPagesDir(), item.getZoomsDir()};
        // Each file's download opens the file, then stops on mobile data before its first byte.
        StartHarness.idleUntil(() -> Arrays.stream(files).allMatch(File::exists), 30_000);
        StartHarness.show(order);
        assertTrue(StartHarness.texts(OrderHarness.shownDialog().getWindow().getDecorView())
                .contains(order.getString(R.string.downloading_large_file)));
        assertFalse(item.isDownloaded());
        for (File file : files) {
            assertFalse(file + " fetched", file.length() > 0);
        }
    }
}
