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
    public void flipx() throws Exception {
        android.widget.ViewFlipper f = new android.widget.ViewFlipper(GApp.instance, null);
        f.addView(new android.view.View(GApp.instance), 0);
        System.out.println("PROBE flip shown=" + f.getDisplayedChild());
    }

    @Test public void probe() throws Exception {
        Service s = GApp.instance.getServiceRegistry().registerDefaultService();
        System.out.println("PROBE service " + s + " id=" + s.id);
        com.evsanor.pressreader.android.core.HttpRequestHelper h = new com.evsanor.pressreader.android.core.HttpRequestHelper("get-titles", false, true);
        h.execute(s);
        System.out.println("PROBE node " + h.responseNode + " children " + (h.responseNode == null ? -1 : h.responseNode.children.size()));
        com.evsanor.pressreader.android.core.server.XmlNode n = new com.evsanor.pressreader.android.core.server.XmlNode();
        System.out.println("PROBE parse " + n.parse(new java.io.StringReader("<nd><response><a x='1'/></response></nd>")) + " " + n.children.size());
        try { org.xmlpull.v1.XmlPullParserFactory.newInstance().newPullParser(); } catch (Throwable t) { t.printStackTrace(System.out); }
        java.util.List<Publication> pubs = new java.util.ArrayList<>();
        try {
        for (com.evsanor.pressreader.android.core.server.XmlNode c : h.responseNode.children) if (c.tagName.equals("newspaper")) pubs.add(Publication.fromRecord(s.id, c));
        System.out.println("PROBE parsed " + pubs.size());
        android.database.sqlite.SQLiteDatabase db = DataStorageHelper2.getDatabase();
        NewspaperDao.insertNewspapers(db, pubs);
        System.out.println("PROBE inserted " + NewspaperDao.countServices(Collections.singletonList(s)));
        NewspaperDao.deleteByService(db, s.id);
        } catch (Throwable t) { t.printStackTrace(System.out); }
        CatalogManager.addListener(s, new CatalogManager.CatalogListener() {
            public void onCatalogUpdated(CatalogManager manager) { System.out.println("PROBE updated"); }
            public void onItemsUpdated(CatalogManager manager, boolean changed, List<Publication> items) { System.out.println("PROBE items " + items.size()); }
        });
        CatalogManager m = CatalogManager.get(s);
        StartHarness.idleUntil(() -> !m.updating && !m.itemsLoading, 30000);
        Thread.sleep(3000);
        System.out.println("PROBE services " + GApp.instance.getServiceManager().getServices(true, false));
        System.out.println("PROBE count " + NewspaperDao.countServices(Collections.singletonList(s)));
        Cursor c = DataStorageHelper2.getDatabase().rawQuery("select service_id, cid, title from newspapers", null);
        while (c.moveToNext()) System.out.println("PROBE row " + c.getLong(0) + " " + c.getString(1) + " " + c.getString(2));
        List<Publication> all = GApp.instance.getNewspaperDao().getNewspapers(new NewspaperFilter());
        for (Publication p : all) System.out.println("PROBE pub " + p.cid + " " + p.title);
        NewspaperFilter of = new NewspaperFilter();
        of.services = Collections.singletonList(s);
        of.cids = NewspaperDao.columns;
        of.country = com.evsanor.pressreader.android.core.catalog.Country.findByIsoCode("GB");
        try { System.out.println("PROBE GBLIST " + GApp.instance.getNewspaperDao().getNewspapers(of).size()); } catch (Throwable t) { t.printStackTrace(System.out); }
        of.cids = null;
        try { System.out.println("PROBE GBLIST2 " + GApp.instance.getNewspaperDao().getNewspapers(of).size()); } catch (Throwable t) { t.printStackTrace(System.out); }
        System.out.println("PROBE GB " + com.evsanor.pressreader.android.core.catalog.Country.findByIsoCode("GB"));
        Cursor c2 = DataStorageHelper2.getDatabase().rawQuery("select * from countries", null);
        while (c2.moveToNext()) { StringBuilder b = new StringBuilder("PROBE country"); for (int i = 0; i < c2.getColumnCount(); i++) b.append(" " + c2.getColumnName(i) + "=" + c2.getString(i)); System.out.println(b); }
        c2 = DataStorageHelper2.getDatabase().rawQuery("select * from newspapers_to_countries", null);
        while (c2.moveToNext()) { StringBuilder b = new StringBuilder("PROBE n2c"); for (int i = 0; i < c2.getColumnCount(); i++) b.append(" " + c2.getColumnName(i) + "=" + c2.getString(i)); System.out.println(b); }
        for (Object r : GApp.instance.getNewspaperDao().getCategories(new NewspaperFilter(), false)) System.out.println("PROBE cat " + ((com.evsanor.pressreader.android.core.catalog.Region2) r).name);
    }
}
