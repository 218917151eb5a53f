/*
 * Orders a paid issue without paying and follows the app into its payment screen. The next
 * activity started from the order page is polled for, opened, and waited on until its progress
 * dialog is gone. That activity must be PaymentOptions and still open. A library sync on the
 * order's service then confirms that no item was granted for the issue.
 */
package com.evsanor.pressreader.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.evsanor.pressreader.android.NewOrder;
import com.evsanor.pressreader.android.PaymentOptions;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** Ordering a paid issue, unpaid, grants no access and opens the app's own payment options. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrderHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaidIssueTest {
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void paidIssueIsNotGrantedAndOpensPaymentOptions() throws Exception {
        NewOrder order = OrderHarness.orderPage("hrbt");
        order.okButton.performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept in the
        // one-slot array the lambda can write to; polling stops at the first non-null result.
        StartHarness.idleUntil(() -> (next[0] = shadowOf(order).getNextStartedActivity()) != null, 60_000);
        // The message names any shown dialog, which tells what the app did instead of starting a
        // screen.
        assertNotNull("no purchase prompt (dialog: " + OrderHarness.shownDialog() + ")", next[0]);
        Activity payment = StartHarness.open(next[0]);
        // The screen has loaded what it offers once its processing dialog is gone.
        StartHarness.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing(), 60_000);
        StartHarness.show(payment);
        assertEquals(PaymentOptions.class, payment.getClass());
        assertFalse(payment.isFinishing());
        // The server delivered nothing: a library sync brings no item for the issue.
        PressReaderApplication.instance.getLibrary().syncMessages(order.orderState.service);
        assertNull(OrderHarness.item(order));
    }
}
