/*
 * Boots the app's launcher activity Main under Robolectric with native graphics and answers its
 * permission request with allow. It then follows the activities that open until one shows a title
 * read from the catalogue data file. The test requires three more things: the screen reached is
 * not SplashActivity, ResourceUpdater reports every resource ready within a minute, and
 * StartHarness recorded no crashes. FirstStartApp makes the app start as if the phone-state
 * permission had not been granted, and StubServer is stopped after each test.
 */
package com.evsanor.pressreader.android.start;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evsanor.pressreader.android.SplashActivity;
import com.evsanor.pressreader.android.core.resources.ResourceUpdater;
import com.evsanor.pressreader.android.se.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer;

/**
 * The start job: the launcher reaches the first real screen, which shows the catalogue's titles from the
 * servers' stand-in. Also the README's start command (each screen saved under target/screens, its texts printed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.FirstStartApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @After
    public void stopServer() {
        // JUnit runs this after every test, including one that fails an assertion, so the server
        // is never left running into the next test.
        StubServer.stop();
    }

    /** A first start on a new phone: the launcher asks for the phone state itself. */
    public static class FirstStartApp extends StartHarness.App {
        @Override
        protected boolean phoneStateAllowed() {
            // With this false, launchAndAllow expects the launcher to request a permission and
            // fails if none is requested within its time limit.
            return false;
        }
    }

    /** Starts the launcher and answers "allow" to the phone-state question it asks. */
    static ActivityController<Main> launchAndAllow() throws InterruptedException {
        ActivityController<Main> launcher = Robolectric.buildActivity(Main.class).setup();
        // Waits until the launcher's Robolectric shadow records a requested permission; idleUntil
        // gets 60_000 as its limit, and a false result fails the test here.
        assertTrue("no phone-state question", StartHarness.idleUntil(() -> shadowOf(launcher.get()).getLastRequestedPermission() != null, 60_000));
        StartHarness.allow(launcher);
        return launcher;
    }

    @Test
    public void launcherAnsweredAllowReachesTheCatalogueWithTheStandInsTitles() throws Exception {
        List<String> titles = catalogueTitles();
        // The predicate ends the walk at the first screen that shows any catalogue title; 120_000
        // is the limit passed to follow.
        Activity screen = StartHarness.follow(launchAndAllow().get(), a -> !showing(a, titles).isEmpty(), 120_000);
        assertFalse("still on the launcher", screen instanceof SplashActivity);
        // Checked again on the activity that follow returned, so a screen reached without any
        // title fails with both the screen and the titles in the message.
        assertFalse(screen + " shows none of " + titles, showing(screen, titles).isEmpty());
        // Polls up to 60_000 for allResourcesReady(false) instead of checking once.
        assertTrue("a resource is not installed", StartHarness.idleUntil(() -> ResourceUpdater.allResourcesReady(false), 60_000));
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }

    /** The catalogue's titles a screen shows. */
    static List<String> showing(Activity activity, List<String> titles) {
        // A title is added once for each view text that contains it, so the list can hold
        // duplicates; callers only test whether it is empty.
        List<String> shown = new ArrayList<>();
        for (String text : StartHarness.texts(activity.getWindow().getDecorView())) {
            for (String title : titles) {
                // This is a substring match: a text such as "Daily News Weekend" counts for the
                // title "Daily News".
                if (text.contains(title)) shown.add(title);
            }
        }
        return shown;
    }

    /** The titles in the stand-in's data (stubs/server/data/catalog.xml). */
    static List<String> catalogueTitles() throws Exception {
        // The relative path resolves against the working directory, so the test must run from the
        // folder that holds stubs.
        String xml = new String(Files.readAllBytes(Paths.get("stubs/server/data/catalog.xml")), StandardCharsets.UTF_8);
        List<String> titles = new ArrayList<>();
        // Takes the double-quoted name attribute of each title tag that has an attribute; for
        // example, <title id="1" name="Daily"> gives Daily, while <title> with no attributes or
        // name='Daily' in single quotes gives nothing.
        Matcher m = Pattern.compile("<title\\s[^>]*?\\bname=\"([^\"]+)\"").matcher(xml);
        while (m.find()) titles.add(m.group(1));
        return titles;
    }
}
