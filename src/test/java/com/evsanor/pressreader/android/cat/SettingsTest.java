/*
 * Puts the device on a connected mobile network, opens settings and waits for the General section.
 * It checks that downloads are refused at first. It then clicks the Wi-Fi only row and checks that
 * data_access_wifi is stored as false and that NetworkMonitor now allows downloads. listShowing
 * finds the ListView under settings_content that shows a given text, and CatalogueTest.row then
 * picks the row from it.
 */
package com.evsanor.pressreader.android.cat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.se.GApp;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import server.StubServer;

/** Settings: the screen shows its sections; turning "Wi-Fi only" off is kept and lets downloads use a mobile network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartHarness.App.class, shadows = ShadowSaxXml.class)
public class SettingsTest {
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void wifiOnlyTurnedOffIsKeptAndApplied() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) GApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network means the earlier refusal and the later permission can differ
        // only by the setting.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Activity settings = StartHarness.open(GApp.instance.getIntentFactory().settingsIntent());
        // The texts are read only after the General title appears, with a wait of up to 30 s.
        StartHarness.idleUntil(() -> StartHarness.texts(settings.getWindow().getDecorView()).contains(settings.getString(R.string.general)), 30_000);
        StartHarness.show(settings);
        List<String> texts = StartHarness.texts(settings.getWindow().getDecorView());
        assertTrue("no General section in " + texts, texts.contains(settings.getString(R.string.general)));
        // Checked before any click, so the true result at the end must come from the toggle.
        assertFalse("downloads over mobile before", NetworkMonitor.isNetworkAllowed());

        // Matching on the General text picks the right list among the lists under
        // settings_content.
        ListView list = listShowing(settings.findViewById(R.id.settings_content), settings.getString(R.string.general));
        View wifiOnly = CatalogueTest.row(list, settings.getString(R.string.pref_dataaccess));
        assertNotNull("no Wi-Fi-only row in " + StartHarness.texts(list), wifiOnly);
        // performItemClick goes through the list's item click path with the row's real position
        // and an id of 0.
        list.performItemClick(wifiOnly, list.getPositionForView(wifiOnly), 0);
        // The default of true means a missing key fails this check; only a stored false passes.
        assertFalse("kept", GApp.instance.getSettings().getPreferences().getBoolean("data_access_wifi", true));
        assertTrue("downloads over mobile after", NetworkMonitor.isNetworkAllowed());
    }

    /** The list under a view that shows a text. */
    static ListView listShowing(View view, String text) {
        // The view itself is tested before its children, so the outermost matching ListView wins.
        if (view instanceof ListView && StartHarness.texts(view).contains(text)) return (ListView) view;
        // Depth-first search that returns the first match; a null view or a view that is not a
        // group ends it with null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listShowing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
