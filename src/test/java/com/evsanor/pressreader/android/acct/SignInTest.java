package com.evsanor.pressreader.android.acct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void signInShowsTheAccount() throws Exception {
        Accts.createAccount("reader@example.com", "secret1");
        Activity auth = StartHarness.open(PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, null));
        StartHarness.show(auth);
        ((EditText) auth.findViewById(R.id.authorization_user_name)).setText("reader@example.com");
        ((EditText) auth.findViewById(R.id.authorization_password)).setText("secret1");
        auth.findViewById(R.id.authorization_btn_authorize).performClick();
        StartHarness.idleUntil(auth::isFinishing, 30_000);
        StartHarness.show(auth);
        assertTrue("still signing in", auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        Activity accounts = StartHarness.open(PressReaderApplication.instance.getIntentFactory().accountsIntent());
        StartHarness.idleUntil(() -> StartHarness.texts(accounts.getWindow().getDecorView()).toString().contains("reader@example.com"), 30_000);
        StartHarness.show(accounts);
        assertTrue(StartHarness.texts(accounts.getWindow().getDecorView()).toString().contains("reader@example.com"));
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }
}
