/*
 * Runs a Google sign-in through Janrain's library. A custom application points the app at a
 * StubServer whose config turns Janrain on. The test waits for the social button, presses it,
 * completes the provider side through JREngage, and expects the accounts screen to show a user id
 * beginning with "google:".
 */
package com.evsanor.pressreader.android.acct;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;
import com.janrain.android.engage.JREngage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import server.StubServer;

/** Social sign-in with Janrain's dialog, turned on by the config the servers' stand-in hands out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JanrainSignInTest.JanrainApp.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JanrainSignInTest {
    /**
     * Overrides deliveryUrl so the app starts against a fresh StubServer whose config carries the
     * two Janrain strings.
     */
    public static class JanrainApp extends StartHarness.App {
        @Override
        protected String deliveryUrl() throws IOException {
            return Accts.serverWith("<string name='janrain_enabled'>true</string><string name='janrain_app_id'>app-id</string>");
        }
    }

    /**
     * Stops the server that JanrainApp started, so it does not outlive this test.
     */
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void signInWithGoogleSignsIn() throws Exception {
        Activity auth = StartHarness.open(Accts.socialSignInIntent());
        assertTrue("sign-in button not shown", StartHarness.idleUntil(() -> auth.findViewById(R.id.authorization_social_account).isShown(), 30_000));
        Accts.signedIn(Accts.answer(auth.findViewById(R.id.authorization_social_account), () -> JREngage.completeAuthentication("google")), "google:");
    }
}
