/*
 * Checks the store's catalogue in two ways. The first test opens the store for country gb, waits
 * for at least three covers and expects ctrv, gdnm and hlnd in that order, then checks that asking
 * for the default service's catalogue once its updates have settled starts no new update. The
 * second inserts the same featured title for two accounts and expects one result, carrying the
 * first account's id. covers collects the product ids of visible covers depth-first, and row finds
 * a list row by its text; RegistrationBundleTest uses row too.
 */
package com.evsanor.pressreader.android.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.evsanor.pressreader.android.core.DataStorageHelper2;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.Language;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;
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
        // The default service must be registered before the store asks for its catalogue.
        GApp.instance.getServiceRegistry().registerDefaultService();
        // The store's intent as SplashActivity makes it from a "publications?country=gb" link.
        Activity store = StartHarness.open(GApp.instance.getIntentFactory().localStoreIntent()
                .putExtra("countrycode", "gb").putExtra("sequence", new String[] {"countrycode"}));
        // Waits until the three expected covers are on screen.
        StartHarness.idleUntil(() -> covers(store).size() >= 3, 60_000);
        StartHarness.show(store);
        assertEquals("the country's titles, A to Z", Arrays.asList("ctrv", "gdnm", "hlnd"), covers(store));
        // A catalogue loaded today is not fetched again when a screen asks for it.
        assertTrue(StartHarness.idleUntil(() -> !CatalogManager.isAnyUpdating(), 30_000));
        // With no update running after the wait, this call must not start one.
        CatalogManager.get(ServiceRepository.getDefaultService());
        assertFalse("loaded catalogue fetched again", CatalogManager.isAnyUpdating());
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }

    /** The store's featured titles: a title that two of the user's accounts feature shows once, from the account that ranks it first. */
    @Test
    public void featuredTitleOfTwoAccountsComesFromTheFirstRanked() {
        // Two accounts, both pointing at the stub server's delivery URL.
        Service first = account("first"), second = account("second");
        // Same cid "shrd" for both, with featured order 0 for first and 50 for second, so first
        // ranks the title ahead.
        NewspaperDao.insertNewspapers(DataStorageHelper2.getDatabase(), Arrays.asList(featured(first, 0), featured(second, 50)));
        NewspaperFilter filter = new NewspaperFilter(NewspaperFilter.FilterType.Featured);
        // Restricts the featured query to the two accounts.
        filter.services = Arrays.asList(first, second);
        List<Publication> shown = GApp.instance.getNewspaperDao().getNewspapers(filter);
        assertEquals(1, shown.size());
        // Each publication's id was set from its account's id, so the id shows which copy was
        // kept.
        assertEquals("the account that ranks the title first", first.id, shown.get(0).getId());
    }

    private static Service account(String key) {
        // The key stands in several of the account's fields, making the two accounts distinct.
        return Service.create(key, "Phone", StubServer.current().getDeliveryUrl(), null, key, "1", Service.ServiceType.TYPE_REMOTE, null, null, key, null, null, null);
    }

    private static Publication featured(Service service, int order) {
        Publication publication = new Publication();
        publication.setId(service.id);
        publication.cid = "shrd";
        publication.title = "Shared Times";
        publication.language = new Language("English", "en");
        publication.languageCode = "en";
        publication.media = "Newspaper";
        publication.schedule = "1111111";
        publication.isFeatured = true;
        // Lower order numbers rank first, as the test expects with 0 against 50.
        publication.featuredOrderNum = order;
        return publication;
    }

    /** The titles (cids) of the covers shown, in order. */
    static List<String> covers(Activity activity) {
        // Walk starts at the decor view so every cover in the window is seen.
        List<String> cids = new ArrayList<>();
        covers(activity.getWindow().getDecorView(), cids);
        return cids;
    }

    private static void covers(View view, List<String> cids) {
        // Hidden views and their subtrees are skipped, so covers on hidden pages are not counted.
        if (!view.isShown()) return;
        // A cover that is also a ViewGroup is still searched below.
        if (view instanceof NewspaperItemView) cids.add(((NewspaperItemView) view).productId);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) covers(((ViewGroup) view).getChildAt(i), cids);
        }
    }

    /** The row of a list that shows a text. */
    public static View row(AbsListView list, String text) {
        // Only the rows currently laid out are checked; a null list or no match gives null, and
        // the first matching row wins.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (StartHarness.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }
}
