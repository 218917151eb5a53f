/*
 * Starts the app pointed at a local port with nothing listening, checks that the launcher shows a
 * connection error dialog with a retry button and stays open. It then starts the stub server on
 * that same port and presses retry. The shared static port carries the number from the app's
 * start-up to the test, and following screens from the launcher must then reach one showing a
 * catalogue title.
 */
package com.evsanor.pressreader.android.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.evsanor.pressreader.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import server.StubServer;

/**
 * With the servers' stand-in down, the start-up shows the app's own connection error with a retry, and doesn't crash;
 * Retry once the stand-in is up (on the port the app was given) reaches the catalogue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartOfflineTest.ClosedPortApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartOfflineTest {
    /**
     * Set while the application starts, before the test method runs, and read when the stub server
     * is started on the same port.
     */
    static int port;

    /** A first start pointed at a local port nothing listens on. */
    public static class ClosedPortApp extends StartTest.FirstStartApp {
        @Override
        protected String deliveryUrl() throws IOException {
            // Stops any running stub server so the port chosen below is the only address the app
            // is given.
            StubServer.stop();
            // Binding to port 0 on loopback takes a free port; the socket closes when the try
            // block ends, leaving that port with nothing listening.
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                port = socket.getLocalPort();
                return "http://127.0.0.1:" + port + "/deliveryqueue.ashx";
            }
        }
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void startWithoutServerShowsConnectionErrorAndRetryReachesTheCatalogue() throws Exception {
        Activity main = StartTest.launchAndAllow().get();
        // The wait's result isn't checked here; the null check below reports a missing dialog.
        StartHarness.idleUntil(() -> shownDialog() != null, 60_000);
        StartHarness.show(main);
        Dialog dialog = shownDialog();
        assertNotNull("no dialog shown", dialog);
        List<String> texts = StartHarness.texts(dialog.getWindow().getDecorView());
        assertTrue("no retry in " + texts, texts.contains(main.getString(R.string.btn_retry)));
        // The error must leave the launcher open so retry can continue the start-up.
        assertFalse("the launcher closed", main.isFinishing());

        // Started on the port the app already holds, so retry reaches it without any change to the
        // settings.
        StubServer.start(port);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> titles = StartTest.catalogueTitles();
        // Follows the screens from the launcher until one shows a catalogue title, waiting up to
        // 120 s for each screen.
        Activity screen = StartHarness.follow(main, a -> !StartTest.showing(a, titles).isEmpty(), 120_000);
        assertFalse(screen + " shows none of " + titles, StartTest.showing(screen, titles).isEmpty());
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }

    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
