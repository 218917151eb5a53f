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

/** Browsing the catalogue: the store lists the stand-in's titles, narrowed by country as the app's store links ask. */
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
    public void storeListsTheTitlesOfACountry() throws Exception {
        GApp.instance.getServiceRegistry().registerDefaultService();
        // As SplashActivity turns a "publications?country=GB" link into the store's intent.
        Activity store = StartHarness.open(GApp.instance.getIntentFactory().localStoreIntent()
                .putExtra("countrycode", "GB").putExtra("sequence", new String[] {"countrycode"}));
        StartHarness.idleUntil(() -> { state(store); return shown(store).size() >= 3; }, 60_000);
        StartHarness.show(store);
        dump(store.getWindow().getDecorView(), "");
        assertEquals(Arrays.asList("City Review", "Highland Weekly", "Garden Monthly"), shown(store));
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }

    static String lastState = "";
    static void state(Activity a) {
        try {
            StringBuilder b = new StringBuilder();
            for (String n : new String[] {"filter", "loadingFromIntent", "reloadPending", "fetchTask", "reloadTask"}) {
                java.lang.reflect.Field f = com.evsanor.pressreader.android.LocalStore.class.getDeclaredField(n);
                f.setAccessible(true);
                Object v = f.get(a);
                b.append(n).append("=").append(v instanceof android.os.AsyncTask ? ((android.os.AsyncTask) v).getStatus() : v).append(" ");
            }
            b.append("flipper=" + ((com.evsanor.pressreader.android.LocalStore) a).viewFlipper.getChildCount());
            if (!b.toString().equals(lastState)) System.out.println("STATE " + (lastState = b.toString()));
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    static void dump(android.view.View v, String in) {
        System.out.println("DUMP " + in + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "") + (v instanceof android.widget.ViewAnimator ? " shown=" + ((android.widget.ViewAnimator) v).getDisplayedChild() : "") + (v instanceof android.widget.AdapterView ? " adapter=" + ((android.widget.AdapterView) v).getAdapter() + " count=" + ((android.widget.AdapterView) v).getCount() : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), in + "  ");
    }

    static List<String> shown(Activity activity) {
        List<String> texts = StartHarness.texts(activity.getWindow().getDecorView());
        texts.retainAll(TITLES);
        return texts;
    }
}
