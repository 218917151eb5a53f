/*
 * Checks that the store opened for country gb lists exactly three titles in alphabetical order. It
 * also checks that once the catalogue has loaded, asking CatalogManager for it again starts no new
 * fetch, and that nothing crashed. covers walks the visible view tree depth first and collects the
 * product ids of NewspaperItemView covers. row finds a list row by its text. Both helpers have
 * package access and are reused by SearchTest and SettingsTest.
 */
package com.evsanor.pressreader.android.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.localstore.NewspaperItemView;
import com.evsanor.pressreader.android.se.GApp;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/** Browsing the catalogue: the store lists the stand-in's titles of a country, A to Z. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartHarness.App.class, shadows = ShadowSaxXml.class)
public class CatalogueTest {
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void storeListsACountrysTitles() throws Exception {
        // The test opens the store directly without launching the app, so the default service is
        // registered here first.
        GApp.instance.getServiceRegistry().registerDefaultService();
        // The store's intent as SplashActivity makes it from a "publications?country=gb" link.
        Activity store = StartHarness.open(GApp.instance.getIntentFactory().localStoreIntent()
                .putExtra("countrycode", "gb").putExtra("sequence", new String[] {"countrycode"}));
        // Waits for at least three covers; the exact assert below then fails on a fourth title as
        // well as on a wrong order.
        StartHarness.idleUntil(() -> covers(store).size() >= 3, 60_000);
        StartHarness.show(store);
        assertEquals("the country's titles, A to Z", Arrays.asList("ctrv", "gdnm", "hlnd"), covers(store));
        // A catalogue loaded today is not fetched again when a screen asks for it.
        assertTrue(StartHarness.idleUntil(() -> !CatalogManager.isAnyUpdating(), 30_000));
        // get is called only after every update has settled, so isAnyUpdating right after it can
        // only reflect a fetch that this call began.
        CatalogManager.get(ServiceRepository.getDefaultService());
        assertFalse("loaded catalogue fetched again", CatalogManager.isAnyUpdating());
        // The crash list is part of the message, so a failure shows what was thrown.
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }

    /** The titles (cids) of the covers shown, in order. */
    static List<String> covers(Activity activity) {
        List<String> cids = new ArrayList<>();
        // Starting at the decor view counts covers anywhere in the window, in depth-first order.
        covers(activity.getWindow().getDecorView(), cids);
        return cids;
    }

    private static void covers(View view, List<String> cids) {
        // isShown is false under any hidden ancestor, so a whole hidden subtree adds nothing.
        if (!view.isShown()) return;
        // A cover that is also a ViewGroup still has its children searched below.
        if (view instanceof NewspaperItemView) cids.add(((NewspaperItemView) view).productId);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) covers(((ViewGroup) view).getChildAt(i), cids);
        }
    }

    /** The row of a list that shows a text. */
    static View row(AbsListView list, String text) {
        // A null list gives null; only attached child rows are searched, so a row scrolled out of
        // view is not found.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (StartHarness.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }
}
