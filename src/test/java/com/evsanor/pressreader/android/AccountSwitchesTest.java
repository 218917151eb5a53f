/*
 * Robolectric test that launches the app, opens the Accounts screen, picks the default service's
 * row, and turns off its Hotspots and Online services switches. After each click it waits until
 * both the app state and the switch have changed, checking the hot zone status and the service's
 * opted-out flag. It then opens the screen again to confirm that both switches stayed off. The
 * helpers row, toggle, on and find locate a switch by the label text shown beside it.
 */
package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController.HotzoneStatus;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/** The Accounts screen's "Online services" and "Hotspots" switches change, and the servers' stand-in is told. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountSwitchesTest {
    @After
    public void stopServer() {
        // Stopped after every test so the next test starts without StubServer running.
        StubServer.stop();
    }

    @Test
    public void accountsSwitchesChangeAndTheServerIsTold() throws Exception {
        // The predicate and limit passed to follow ask for a LocalStore activity within 120000 ms.
        StartHarness.follow(StartHarness.launch(), a -> a instanceof LocalStore, 120_000);
        Activity accounts = StartHarness.open(PressReaderApplication.instance.getIntentFactory().accountsIntent());
        String online = accounts.getString(R.string.online_services);
        String hotspots = accounts.getString(R.string.hotspots);
        // The user picks the device's account from the list, which opens its page.
        row(accounts.findViewById(R.id.fragment_container), ServiceRepository.getDefaultService().getDisplayName()).performClick();
        // The Hotspots switch appearing shows that the account page has loaded.
        StartHarness.idleUntil(() -> on(accounts, hotspots) != null, 30_000);
        StartHarness.show(accounts);

        // Checked as on first, so the click below is shown to turn it off.
        assertTrue(toggle(accounts, hotspots).isChecked());
        toggle(accounts, hotspots).performClick();
        // The server keeps the setting and answers the app's next hot zone status with it.
        StartHarness.idleUntil(() -> PressReaderApplication.instance.getHotzoneController().status == HotzoneStatus.Disabled
                && Boolean.FALSE.equals(on(accounts, hotspots)), 30_000);
        assertEquals(HotzoneStatus.Disabled, PressReaderApplication.instance.getHotzoneController().status);
        assertFalse(toggle(accounts, hotspots).isChecked());

        assertTrue(toggle(accounts, online).isChecked());
        toggle(accounts, online).performClick();
        StartHarness.idleUntil(() -> Boolean.FALSE.equals(on(accounts, online)), 10_000);
        StartHarness.show(accounts);
        assertFalse(toggle(accounts, online).isChecked());
        // The service's own opted-out flag is checked as well as the switch, so the change is
        // known to have reached the model and not just the view.
        assertTrue("not opted out", ServiceRepository.getDefaultService().optedOut);

        // Opened again, the page shows both switches as the user left them.
        Activity again = StartHarness.open(PressReaderApplication.instance.getIntentFactory().accountsIntent());
        row(again.findViewById(R.id.fragment_container), ServiceRepository.getDefaultService().getDisplayName()).performClick();
        // A new activity instance, so the values shown come from stored state rather than from the
        // old views.
        StartHarness.idleUntil(() -> on(again, online) != null, 30_000);
        assertEquals(Boolean.FALSE, on(again, online));
        assertEquals(Boolean.FALSE, on(again, hotspots));
        // Any crash that StartHarness recorded during the run fails the test and is listed in the
        // message.
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }

    /** The list row (or the view with a click listener) that shows the text. */
    static View row(View view, String text) {
        // Matches a TextView whose text equals the label exactly.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            // Climbs to the nearest ancestor that sits directly in a ListView or has its own click
            // listener, stopping at the root, so that performClick reaches the row.
            while (!(view.getParent() instanceof ListView) && !view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        // Otherwise searches the children depth first, in order; the first match wins, and null
        // means the label is not on screen.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Whether the row's switch is on; null while the row isn't shown. */
    static Boolean on(Activity activity, String text) {
        SwitchCompat toggle = toggle(activity, text);
        // Returning null lets idleUntil conditions wait for the row to appear without throwing.
        return toggle == null ? null : toggle.isChecked();
    }

    static SwitchCompat toggle(Activity activity, String text) {
        View row = row(activity.findViewById(R.id.fragment_container), text);
        return row == null ? null : find(row);
    }

    private static SwitchCompat find(View view) {
        // Returns the first SwitchCompat found depth first inside the row, the row itself
        // included.
        if (view instanceof SwitchCompat) return (SwitchCompat) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SwitchCompat found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
