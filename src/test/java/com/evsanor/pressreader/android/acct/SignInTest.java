/*
 * Signs in on the authorization screen against StubServer. One test registers an account over
 * HTTP, signs in, and expects RESULT_OK and the email on the accounts screen. The other walks the
 * refusals: an empty password caught on the form, a wrong password refused by the server, and an
 * unreachable server passed through SERVER_URL. signIn opens, fills and submits the form in one
 * step, so every check runs after the click.
 */
package com.evsanor.pressreader.android.acct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
@Config(application = StartHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {
    @Test
    public void signInShowsTheAccount() throws Exception {
        // The account must exist on the server before the sign-in can succeed.
        Accts.createAccount("reader@example.com", "secret1");
        Activity auth = signIn(signInIntent(), "reader@example.com", "secret1");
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
        // Creates the same account as the first test, so that the wrong password below is refused
        // for its password and not for an unknown user.
        Accts.createAccount("reader@example.com", "secret1");
        // An empty password is caught on the form: nothing is sent.
        Activity auth = signIn(signInIntent(), "reader@example.com", "");
        EditText password = auth.findViewById(R.id.authorization_password);
        assertEquals(auth.getString(R.string.error_empty_password), String.valueOf(password.getError()));
        // No dialog at all shows that the form check stopped the request before anything reached
        // the server.
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password: the server refuses it and the app shows its sign-in error; no account is added.
        password.setText("wrong");
        auth.findViewById(R.id.authorization_btn_authorize).performClick();
        // The server's refusal arrives as a support AlertDialog, so the wait checks for that type.
        StartHarness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 30_000);
        StartHarness.show(auth);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(StartHarness.texts(dialog.getWindow().getDecorView()).contains(auth.getString(R.string.error_user_authorization)));
        assertFalse(auth.isFinishing());
        assertFalse(ServiceRepository.getDefaultService().isFree());
        dialog.dismiss();

        // A sign-in server (SERVER_URL, as the launcher passes one) that can't be reached: the app's connection error with retry.
        String closed;
        // Binds a socket to learn a free local port, then closes it at the end of the try block,
        // leaving a URL that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = "http://127.0.0.1:" + socket.getLocalPort() + "/deliveryqueue.ashx";
        }
        Activity external = signIn(signInIntent().putExtra("SERVER_URL", closed), "reader@example.com", "secret1");
        // Waits for a dialog other than the dismissed one, so the earlier sign-in error is not
        // mistaken for the connection error.
        StartHarness.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 30_000);
        List<String> texts = StartHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Both the connection error text and the retry button must be present in the new dialog.
        assertTrue(texts.toString(), texts.contains(external.getString(R.string.error_connection)) && texts.contains(external.getString(R.string.btn_retry)));
    }

    private static Intent signInIntent() {
        return PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, null);
    }

    /** Opens the sign-in screen the app opens, fills the form and presses sign in. */
    private static Activity signIn(Intent intent, String user, String password) throws Exception {
        Activity auth = StartHarness.open(intent);
        // Waits for the default service before filling the form, so the submit goes to a
        // registered service.
        StartHarness.idleUntil(() -> ServiceRepository.getDefaultService() != null, 30_000);
        ((EditText) auth.findViewById(R.id.authorization_user_name)).setText(user);
        ((EditText) auth.findViewById(R.id.authorization_password)).setText(password);
        auth.findViewById(R.id.authorization_btn_authorize).performClick();
        return auth;
    }
}
