/*
 * Opens the store with the search_text "Week" and waits for at least two covers. It expects
 * exactly hlnd then mktw and no crashes, reading the titles with CatalogueTest.covers.
 */
package com.evsanor.pressreader.android.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evsanor.pressreader.android.se.GApp;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import server.StubServer;

/** Searching: the store opened with a query (as the search's "in the store" suggestion opens it) lists the titles it finds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartHarness.App.class, shadows = ShadowSaxXml.class)
public class SearchTest {
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void storeSearchFindsTitlesByPartOfTheirName() throws Exception {
        GApp.instance.getServiceRegistry().registerDefaultService();
        // Only search_text is set here, with no country or sequence extras as in CatalogueTest's
        // store.
        Activity store = StartHarness.open(GApp.instance.getIntentFactory().localStoreIntent().putExtra("search_text", "Week"));
        // The wait needs two covers; the exact list check after it fails on any extra match or a
        // changed order.
        StartHarness.idleUntil(() -> CatalogueTest.covers(store).size() >= 2, 60_000);
        StartHarness.show(store);
        assertEquals("titles with 'week' in them", Arrays.asList("hlnd", "mktw"), CatalogueTest.covers(store));
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }
}
