package com.evsanor.pressreader.android.acct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
@Config(application = StartHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {
    @Test
    public void signInShowsTheAccount() throws Exception {
        Accts.createAccount("reader@example.com", "secret1");
        Activity auth = signIn("reader@example.com", "secret1");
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

    @Test
    public void refusedSignInsShowTheAppsErrors() throws Exception {
        Accts.createAccount("reader@example.com", "secret1");
        // An empty password is caught on the form: nothing is sent.
        Activity auth = signIn("reader@example.com", "");
        EditText password = auth.findViewById(R.id.authorization_password);
        assertEquals(auth.getString(R.string.error_empty_password), String.valueOf(password.getError()));
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password: the server refuses it and the app shows its sign-in error; no account is added.
        password.setText("wrong");
        auth.findViewById(R.id.authorization_btn_authorize).performClick();
        StartHarness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 30_000);
        StartHarness.show(auth);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(StartHarness.texts(dialog.getWindow().getDecorView()).contains(auth.getString(R.string.error_user_authorization)));
        assertFalse(auth.isFinishing());
        assertFalse(ServiceRepository.getDefaultService().isFree());
    }

    /** Opens the sign-in screen the app opens, fills the form and presses sign in. */
    private static Activity signIn(String user, String password) throws Exception {
        Activity auth = StartHarness.open(PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, null));
        StartHarness.idleUntil(() -> ServiceRepository.getDefaultService() != null, 30_000);
        ((EditText) auth.findViewById(R.id.authorization_user_name)).setText(user);
        ((EditText) auth.findViewById(R.id.authorization_password)).setText(password);
        auth.findViewById(R.id.authorization_btn_authorize).performClick();
        return auth;
    }
}
