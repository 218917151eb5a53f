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
import java.util.List;

import server.StubServer;

/** Browsing the catalogue: the store lists the stand-in's titles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartHarness.App.class, shadows = ShadowSaxXml.class)
public class CatalogueTest {
    static final List<String> TITLES = Arrays.asList("Morning Ledger", "Harbour Times", "City Review", "Highland Weekly",
            "Garden Monthly", "Market Week");

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void storeListsTheCatalogue() throws Exception {
        GApp.instance.getServiceRegistry().registerDefaultService();
        Activity store = StartHarness.open(GApp.instance.getIntentFactory().localStoreIntent());
        StartHarness.idleUntil(() -> shown(store).size() > 0, 60_000);
        StartHarness.show(store);
        assertTrue("shows none of the titles: " + StartHarness.texts(store.getWindow().getDecorView()), shown(store).size() > 0);
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }

    static List<String> shown(Activity activity) {
        List<String> texts = StartHarness.texts(activity.getWindow().getDecorView());
        texts.retainAll(TITLES);
        return texts;
    }
}
