/*
 * Runs the app against a stub server whose config turns bundles on and whose offers add one bundle
 * of two titles. The test waits for the store and the flag, fills the create-account form and goes
 * on to the bundle list, opens the bundle and waits for its titles. It then stops the server,
 * keeping its port, and taps the first title: a progress dialog appears and closes with no
 * calendar. After restarting the server on the same port, the same tap opens a popup holding the
 * calendar view.
 */
package com.evsanor.pressreader.android.acct;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evsanor.pressreader.android.LocalStore;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.cat.CatalogueTest;
import com.evsanor.pressreader.android.se.AppSettings;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import server.StubServer;

/** The registration screen's bundle page, turned on by the config the servers' stand-in hands out, with a bundle of issues picked by date. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RegistrationBundleTest.BundlesApp.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationBundleTest {
    /**
     * The strings are inserted before the closing config tag and the bundle before the closing
     * offers tag; the bundle offers ctrv at 2.49 and mktw at 3.99.
     */
    public static class BundlesApp extends StartHarness.App {
        @Override
        protected String deliveryUrl() throws IOException {
            return Accts.serverWith("<string name='bundles_support'>true</string>",
                    "<bundle product-id='3' name='Single copies' type='PrepaidIssueDateList' flexible='1' from-days='30' issues-limit='8'"
                            + " expires-after='12m'><cid price='2.49'>ctrv</cid><cid price='3.99'>mktw</cid></bundle>");
        }
    }

    /**
     * Each test stops the stub server so the next one starts it afresh.
     */
    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** The user taps a title of "Single copies" while the server is down, then again once it is back: the calendar of its dates opens. */
    @Test
    public void issueDatesThatFailedToLoadLoadOnTheNextTap() throws Exception {
        // Waits up to 120 s for the launch flow to reach the store screen.
        StartHarness.follow(StartHarness.launch(), a -> a instanceof LocalStore, 120_000);
        // The flag comes from the config just served; without it the registration screen would
        // show no bundle page.
        assertTrue("bundles not turned on", StartHarness.idleUntil(
                () -> ((AppSettings) PressReaderApplication.instance.getConfig()).bundlesSupported, 30_000));
        Activity screen = StartHarness.open(PressReaderApplication.instance.getIntentFactory().createAccountIntent());
        ((EditText) screen.findViewById(R.id.user_email)).setText("new.reader@example.com");
        ((EditText) screen.findViewById(R.id.user_pwd)).setText("secret1");
        ((EditText) screen.findViewById(R.id.user_confrim_pwd)).setText("secret1");
        // Password and confirmation match, so the form moves on to the bundles.
        screen.findViewById(R.id.registration_next_button).performClick();

        ListView bundles = screen.findViewById(R.id.bundle_list);
        View[] pack = new View[1];
        // One-element array because the lambda needs an effectively final holder.
        StartHarness.idleUntil(() -> (pack[0] = CatalogueTest.row(bundles, "Single copies")) != null, 60_000);
        StartHarness.show(screen);
        // Clicks the row with its own list position, as a real tap would.
        bundles.performItemClick(pack[0], bundles.getPositionForView(pack[0]), 0);
        ViewGroup titles = screen.findViewById(R.id.bundle_cids);
        StartHarness.idleUntil(() -> titles.getChildCount() > 0, 30_000);

        // The port is kept so the restarted server answers at the URL the app already uses.
        int port = StubServer.current().getPort();
        StubServer.stop();
        titles.getChildAt(0).performClick();
        // The latest dialog is the one the tap just opened.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue("no progress shown", progress instanceof ProgressDialog && progress.isShowing());
        assertTrue("still loading", StartHarness.idleUntil(() -> !progress.isShowing(), 60_000));
        // A failed date load must leave no calendar popup behind.
        assertNull("calendar without dates", shadowOf(PressReaderApplication.instance).getLatestPopupWindow());

        // Same port as before, so the app reaches it without new config.
        StubServer.start(port);
        titles.getChildAt(0).performClick();
        PopupWindow[] popup = new PopupWindow[1];
        StartHarness.idleUntil(() -> (popup[0] = shadowOf(PressReaderApplication.instance).getLatestPopupWindow()) != null
                && popup[0].isShowing(), 60_000);
        StartHarness.show(screen);
        assertTrue("no calendar on the second tap", popup[0] != null && popup[0].isShowing()
                && popup[0].getContentView().findViewById(R.id.calendarView) != null);
        // The harness collects any crash seen during the run.
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }
}
