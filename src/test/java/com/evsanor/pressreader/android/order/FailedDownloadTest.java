/*
 * Opens the mlgr order page, then places the order directly with getIssues and a library sync. It
 * stops StubServer before anything lets the queued download run. It then waits for three things at
 * once: the server-contact error as the latest toast, a paused library item, and an OK button that
 * reads Download. That button must also stay enabled. There is no @After, because stopping the
 * server is part of the test itself.
 */
package com.evsanor.pressreader.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsanor.pressreader.android.NewOrder;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** With the server gone once the issue is in the library, its download fails: the app says so and offers Download again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrderHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FailedDownloadTest {
    @Test
    public void failedDownloadSaysSoAndOffersDownloadAgain() throws Exception {
        NewOrder order = OrderHarness.orderPage("mlgr");
        // The order as the page's access check places it (get-issues, the library sync); its download starts when
        // the main looper next runs, with the server gone.
        Service service = ServiceRepository.getDefaultService();
        // These are the same calls as OrderHarness.downloadedIssue, but without the change notice
        // or the wait for the download.
        ServiceApi.getIssues("mlgr", OrderHarness.today(), false, service, null);
        PressReaderApplication.instance.getLibrary().syncMessages(service);
        StubServer.stop();
        String error = order.getString(R.string.error_contacting_server);
        String download = order.getString(R.string.btn_download);
        // All three conditions must hold together within 60 s; the asserts after show check them
        // again once the page has been rendered.
        StartHarness.idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()) && OrderHarness.item(order).isPaused()
                && download.equals(order.okButton.getText().toString()), 60_000);
        StartHarness.show(order);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(download, order.okButton.getText().toString());
        // An enabled button lets the user start the download again.
        assertTrue(order.okButton.isEnabled());
    }
}
