package com.evsanor.pressreader.android.acct;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.se.AppSettings;
import com.evsanor.pressreader.android.start.StartHarness;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;

import server.StubServer;

/** Helpers of the account tests. */
final class Accts {
    /** Makes an account on the servers' stand-in, as the sign-up screen's register-account request does. */
    static String createAccount(String user, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.current().getDeliveryUrl()).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("<nd version='1.0'><client-info/><request id='0' type='register-account'><authentication><user-name>" + user
                    + "</user-name><password>" + password + "</password></authentication></request></nd>").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    /** The stand-in on the project's data, with these strings added to the config it hands out (social sign-in's switches). */
    static String serverWith(String strings) throws IOException {
        return serverWith(strings, "");
    }

    /** The stand-in as above, with these bundles added to what it offers too. */
    static String serverWith(String strings, String bundles) throws IOException {
        Path dir = Files.createTempDirectory("stub-data");
        for (File f : new File("stubs/server/data").getAbsoluteFile().listFiles()) {
            if (!f.getName().equals("config.xml") && !f.getName().equals("offers.xml")) {
                Files.createSymbolicLink(dir.resolve(f.getName()), f.toPath());
            }
        }
        add(dir, "config.xml", "</config>", strings);
        add(dir, "offers.xml", "</offers>", bundles);
        return StubServer.start(0, dir.toFile()).getDeliveryUrl();
    }

    private static void add(Path dir, String file, String end, String text) throws IOException {
        String data = new String(Files.readAllBytes(new File("stubs/server/data", file).toPath()), StandardCharsets.UTF_8);
        Files.write(dir.resolve(file), data.replace(end, text + end).getBytes(StandardCharsets.UTF_8));
    }

    /** The sign-in screen's intent, once the app has the stand-in's config (social sign-in on), which the screen reads as it opens. */
    static Intent socialSignInIntent() throws InterruptedException {
        assertTrue("no social sign-in config", StartHarness.idleUntil(
                () -> ((AppSettings) PressReaderApplication.instance.getConfig()).isSocialSignInEnabled(), 30_000));
        return PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, null);
    }

    interface Provider {
        boolean complete() throws Exception;
    }

    /** Presses the sign-in button, lets the provider (the stand-in) sign in, and returns the screen the app opens with the answer. */
    static Intent answer(View button, Provider provider) throws Exception {
        button.performClick();
        assertTrue("no sign-in pending", provider.complete());
        Intent[] next = new Intent[1];
        assertTrue("no answer", StartHarness.idleUntil(() -> (next[0] = shadowOf(PressReaderApplication.instance).getNextStartedActivity()) != null, 30_000));
        return next[0];
    }

    /** The app's end of a social sign-in: the screen closes, the accounts screen shows the user the server made from the provider's id. */
    static void signedIn(Intent done, String idPrefix) throws Exception {
        assertTrue(done.getBooleanExtra("JreEngageAuthorized", false));
        Activity auth = StartHarness.open(done);
        assertTrue("still signing in", StartHarness.idleUntil(auth::isFinishing, 30_000));
        Activity accounts = StartHarness.open(PressReaderApplication.instance.getIntentFactory().accountsIntent());
        StartHarness.idleUntil(() -> StartHarness.texts(accounts.getWindow().getDecorView()).toString().contains(idPrefix), 30_000);
        StartHarness.show(accounts);
        assertTrue(StartHarness.texts(accounts.getWindow().getDecorView()).toString().contains(idPrefix));
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }
}
