/*
 * Drives an order page on mobile data through both answers to the large-download question and
 * checks that each answer ends with the issue downloaded exactly once. orderAndAsk turns Wi-Fi
 * off, taps the order button and waits for both the dialog and the library item. answer sets the
 * dialog's checkbox and confirms. downloadedOnce waits for the button to read Open, then counts
 * the issue's manifest requests on StubServer. The helpers rely on this call order: orderAndAsk,
 * then answer, then downloadedOnce.
 */
package com.evsanor.pressreader.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;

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

import server.StubServer;

/**
 * On mobile data (the app downloads over Wi-Fi only by default) an order asks first and fetches nothing: kept
 * "Wi-Fi only", the issue downloads once Wi-Fi is back; unticked, it downloads at once. Either way once, to Open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrderHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderOnMobileDataTest {
    @After
    public void stopServer() {
        // Runs after each test whether it passes or fails, so no server is left running into the
        // next test.
        StubServer.stop();
    }

    @Test
    public void orderOnMobileDataAsksAndDownloadsOnceAllowed() throws Exception {
        NewOrder order = orderAndAsk(OrderHarness.orderPage("mlgr"));
        // "Wi-Fi only" kept: nothing until the phone is on Wi-Fi again.
        answer(order, true);
        // Wi-Fi is switched on first and then announced with CONNECTIVITY_ACTION, which is the
        // change a kept Wi-Fi-only download waits for.
        OrderHarness.wifi(order, true);
        order.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        downloadedOnce(order);

        // Unticked: the download goes on over mobile data. (The app asks until it has an answer: a phone that has none.)
        PressReaderApplication.instance.getSettings().getPreferences().edit().remove("data_access_wifi").commit();
        // A second title keeps its manifest count separate from mlgr's single request.
        order = orderAndAsk(OrderHarness.orderPage(PressReaderApplication.instance.getIntentFactory().createOrderIntent("hlnd")));
        answer(order, false);
        downloadedOnce(order);
    }

    /** Orders on mobile data: the large-download question shows, the issue is in the library and nothing is fetched. */
    static NewOrder orderAndAsk(NewOrder order) throws Exception {
        OrderHarness.wifi(order, false);
        order.okButton.performClick();
        // The library item must exist before its issue id can be checked for requests; the limit
        // is 30 s.
        assertTrue("no question", StartHarness.idleUntil(() -> OrderHarness.shownDialog() != null
                && OrderHarness.item(order) != null, 30_000));
        StartHarness.show(order);
        assertTrue(StartHarness.texts(OrderHarness.shownDialog().getWindow().getDecorView())
                .contains(order.getString(R.string.downloading_large_file)));
        MyLibraryItem item = OrderHarness.item(order);
        // Zero requests means the order added the issue to the library without fetching any of it.
        assertEquals("fetched over mobile data", 0, StubServer.current().manifestRequests(item.getIssueId()));
        // No progress is claimed for what wasn't fetched.
        assertEquals(order.getString(R.string.btn_downloading), order.okButton.getText().toString());
        return order;
    }

    /** Answers the question, keeping or unticking "Download over Wi-Fi only". */
    static void answer(NewOrder order, boolean wifiOnly) {
        AlertDialog dialog = (AlertDialog) OrderHarness.shownDialog();
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(wifiOnly);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Right after the answer nothing has been downloaded yet, whichever way the user answered.
        assertFalse(OrderHarness.item(order).isDownloaded());
    }

    /** The button ends on Open, the issue downloaded with one manifest request. */
    static void downloadedOnce(NewOrder order) throws Exception {
        String open = order.getString(R.string.menu_issue_open);
        // The wait's result is not asserted here; the assertEquals after show() fails with the
        // text the button actually has.
        StartHarness.idleUntil(() -> open.equals(order.okButton.getText().toString()), 60_000);
        StartHarness.show(order);
        assertEquals(open, order.okButton.getText().toString());
        MyLibraryItem item = OrderHarness.item(order);
        assertTrue(item.isDownloaded());
        // Exactly one request shows the download happened once and did not repeat; a download
        // started twice would count two.
        assertEquals("manifest requests of " + item.getIssueId(), 1, StubServer.current().manifestRequests(item.getIssueId()));
    }
}
