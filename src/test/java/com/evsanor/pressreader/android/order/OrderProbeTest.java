package com.evsanor.pressreader.android.order;

import android.app.Activity;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = OrderProbeTest.App.class, shadows = com.evsanor.pressreader.android.start.ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderProbeTest {
    public static class App extends StartHarness.App {
        @Override
        public void onCreate() {
            System.setProperty("robolectric.bindRealServices", "true");
            super.onCreate();
        }
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void probe() throws Exception {
        Activity screen = StartHarness.follow(StartHarness.launch(), a -> a.getClass().getSimpleName().contains("LocalStore"), 60_000);
        System.out.println("AT " + screen);
        boolean ok = StartHarness.idleUntil(() -> {
            com.evsanor.pressreader.android.core.Service s = com.evsanor.pressreader.android.core.ServiceRepository.getDefaultService();
            if (s == null) return false;
            com.evsanor.pressreader.android.core.catalog.CatalogManager m = com.evsanor.pressreader.android.core.catalog.CatalogManager.get(s);
            return m != null && !m.updating && m.isCatalogLoaded();
        }, 30_000);
        com.evsanor.pressreader.android.core.Service s = com.evsanor.pressreader.android.core.ServiceRepository.getDefaultService();
        System.out.println("CATALOG " + ok + " service " + s + (s == null ? "" : " mgr " + com.evsanor.pressreader.android.core.catalog.CatalogManager.get(s)));
        if (s != null && com.evsanor.pressreader.android.core.catalog.CatalogManager.get(s) != null) System.out.println("updating " + com.evsanor.pressreader.android.core.catalog.CatalogManager.get(s).updating + " loaded " + com.evsanor.pressreader.android.core.catalog.CatalogManager.get(s).isCatalogLoaded());
        Activity order = StartHarness.open(PressReaderApplication.instance.getIntentFactory().createOrderIntent("mlgr"));
        StartHarness.idleUntil(() -> false, 10_000);
        StartHarness.show(order);
        System.out.println("CRASHES " + StartHarness.crashes);
    }
}
