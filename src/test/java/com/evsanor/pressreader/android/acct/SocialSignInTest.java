/*
 * Checks Gigya social sign-in end to end against StubServer. GigyaApp points delivery at a server
 * whose settings turn Gigya on, give it a site key and name twitter as the only login provider.
 * The single test first stores a different gigya_online_key so that the completed Twitter login is
 * refused, and expects the error dialog and no JreEngageAuthorized extra. It then removes that key
 * and repeats the same login, which must sign in. The server is stopped after each test, so every
 * test builds its own.
 */
package com.evsanor.pressreader.android.acct;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;
import com.gigya.socialize.android.GSAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import server.StubServer;

/** Social sign-in with Gigya's provider buttons, turned on by the config the servers' stand-in hands out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SocialSignInTest.GigyaApp.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialSignInTest {
    public static class GigyaApp extends StartHarness.App {
        @Override
        protected String deliveryUrl() throws IOException {
            // The three Gigya strings are joined into one fragment for Accts.serverWith, so the
            // app reads all of them at start.
            return Accts.serverWith("<string name='gigya_enabled'>true</string><string name='gigya_app_id'>site-key</string>"
                    + "<string name='gigya_login_providers'>twitter</string>");
        }
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void signInWithTwitterSignsInAndAWrongSignatureShowsTheError() throws Exception {
        // Gigya signs for another site (the stored key of another one): the server refuses the signature, the app shows its error.
        PressReaderApplication.instance.getSettings().getPreferences().edit().putString("gigya_online_key", "another-site").commit();
        Activity refused = StartHarness.open(Accts.answer(twitterButton(), () -> GSAPI.getInstance().completePendingLogin()));
        // The latest dialog is read as soon as open returns, before show renders the activity, so
        // the error must already be up by then.
        Dialog dialog = ShadowDialog.getLatestDialog();
        StartHarness.show(refused);
        assertTrue(StartHarness.texts(dialog.getWindow().getDecorView()).contains(refused.getString(R.string.error_dialog_title)));
        // The default false also covers a missing extra, so the check passes whether the flag is
        // absent or explicitly false.
        assertFalse(refused.getIntent().getBooleanExtra("JreEngageAuthorized", false));

        // commit writes synchronously, so the key is already gone when the second sign-in starts.
        PressReaderApplication.instance.getSettings().getPreferences().edit().remove("gigya_online_key").commit();
        Accts.signedIn(Accts.answer(twitterButton(), () -> GSAPI.getInstance().completePendingLogin()), "_twitter_");
    }

    private static android.view.View twitterButton() throws Exception {
        // Each call opens a fresh sign-in screen; findViewWithTag gives null when no view carries
        // the twitter tag.
        return StartHarness.open(Accts.socialSignInIntent()).getWindow().getDecorView().findViewWithTag("twitter");
    }
}
