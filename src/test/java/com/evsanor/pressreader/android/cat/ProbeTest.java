package com.evsanor.pressreader.android.cat;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;
import com.evsanor.pressreader.android.core.DataStorageHelper2;
import com.evsanor.pressreader.android.se.GApp;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartHarness.App.class, shadows = ShadowSaxXml.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        Service s = GApp.instance.getServiceRegistry().registerDefaultService();
        System.out.println("PROBE service " + s + " id=" + s.id);
        com.evsanor.pressreader.android.core.HttpRequestHelper h = new com.evsanor.pressreader.android.core.HttpRequestHelper("get-titles", false, true);
        h.execute(s);
        System.out.println("PROBE node " + h.responseNode + " children " + (h.responseNode == null ? -1 : h.responseNode.children.size()));
        com.evsanor.pressreader.android.core.server.XmlNode n = new com.evsanor.pressreader.android.core.server.XmlNode();
        System.out.println("PROBE parse " + n.parse(new java.io.StringReader("<nd><response><a x='1'/></response></nd>")) + " " + n.children.size());
        try { org.xmlpull.v1.XmlPullParserFactory.newInstance().newPullParser(); } catch (Throwable t) { t.printStackTrace(System.out); }
        CatalogManager m = CatalogManager.get(s);
        StartHarness.idleUntil(() -> !m.updating && !m.itemsLoading, 30000);
        Thread.sleep(3000);
        System.out.println("PROBE services " + GApp.instance.getServiceManager().getServices(true, false));
        System.out.println("PROBE count " + NewspaperDao.countServices(Collections.singletonList(s)));
        Cursor c = DataStorageHelper2.getDatabase().rawQuery("select service_id, cid, title from newspapers", null);
        while (c.moveToNext()) System.out.println("PROBE row " + c.getLong(0) + " " + c.getString(1) + " " + c.getString(2));
        List<Publication> all = GApp.instance.getNewspaperDao().getNewspapers(new NewspaperFilter());
        for (Publication p : all) System.out.println("PROBE pub " + p.cid + " " + p.title);
    }
}
