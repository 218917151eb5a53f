/*
 * Checks that ordering with the server stopped ends in a dialog offering a retry, and that no
 * library item is created. The server stops after the order page has loaded but before the button
 * is tapped, so only the order itself finds it gone.
 */
package com.evsanor.pressreader.android.order;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evsanor.pressreader.android.NewOrder;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/** With the server gone when the user orders, the app says so and offers a retry; nothing enters the library. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrderHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderServerDownTest {
    @Test
    public void serverDownWhenOrderingOffersRetry() throws Exception {
        NewOrder order = OrderHarness.orderPage("mlgr");
        // Stopped here, after the page loaded, so the tap is the first request that finds no
        // server.
        StubServer.stop();
        order.okButton.performClick();
        // The wait's result is not asserted; the retry-text assertion below fails if no dialog
        // ever came.
        StartHarness.idleUntil(() -> OrderHarness.shownDialog() != null, 60_000);
        StartHarness.show(order);
        assertTrue(StartHarness.texts(OrderHarness.shownDialog().getWindow().getDecorView()).contains(order.getString(R.string.btn_retry)));
        assertNull(OrderHarness.item(order));
    }
}
