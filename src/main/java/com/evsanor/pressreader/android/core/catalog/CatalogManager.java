/*
 * Keeps one catalog manager per service id in a static map and decides, from stored timestamps and
 * the device language, whether to reload the full catalog, only the issue items, or nothing. get,
 * getRefreshing and getInstance create or reuse a manager, and both construction and reuse run
 * checkUpdateDates, which may start update() or loadItems(). update() builds an RxJava chain:
 * titles are fetched on the io scheduler, parsed on computation, small lists get their dates
 * filled, and latest issue info is merged in before CatalogUpdateSubscriber receives the result.
 * The volatile flags updating, itemsLoading and cancelRequested are shared with the helper
 * classes, which clear them when a load ends.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.DataStorageHelper2;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.database.CategoriesTable;
import com.evsanor.pressreader.android.core.catalog.database.BundlesTable;
import com.evsanor.pressreader.android.core.catalog.database.CountriesTable;
import com.evsanor.pressreader.android.core.catalog.database.LatestDateTable;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperGroup;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperBundlesTable;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperCategoriesTable;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperCountriesTable;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperGroupTable;
import com.evsanor.pressreader.android.core.catalog.database.RecentOrdersStore;
import com.evsanor.pressreader.android.core.server.XmlNode;

import java.util.regex.Pattern;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class CatalogManager {

	/**
	 * Keyed by service id; get adds an entry on first use and clearCache removes it.
	 */
	private static final HashMap<Long, CatalogManager> instances = new HashMap<Long, CatalogManager>();

	/**
	 * Counted down once by each notifyListeners call that passes its empty-list check; while null,
	 * nothing is counted.
	 */
	public CountDownLatch latch;
	/**
	 * itemsLoading stops loadItems from starting a second items load; cancelRequested makes the
	 * next catalog result clear the cache instead of saving the update date.
	 */
	public volatile boolean itemsLoading, cancelRequested;
	/**
	 * Set by update() and cleared by CatalogUpdateSubscriber; isAnyUpdating reads it across all
	 * managers.
	 */
	public volatile boolean updating;
	private boolean retryScheduled;
	final Service service;
	/**
	 * Key and value are the same listener, so the map is used as a set; every access locks on the
	 * map itself.
	 */
	final WeakHashMap<CatalogListener, CatalogListener> listeners = new WeakHashMap<CatalogListener, CatalogListener>();
	/**
	 * Null means not yet known; isCatalogLoaded computes it from the database, and
	 * CatalogUpdateSubscriber resets it to null after each saved update.
	 */
	Boolean catalogLoaded;

	/**
	 * Goes through get, so it creates the manager when absent, and that runs the update-date
	 * check.
	 */
	public static void addListener(Service service, CatalogListener listener) {
		CatalogManager cm = get(service);
		if (cm != null) {
			cm.addListener(listener);
		}
	}

	/**
	 * Reads the map directly, so unlike addListener it never creates a manager.
	 */
	public static void removeListener(Service service, CatalogListener listener) {
		if (service != null) {
			CatalogManager cm = instances.get(service.id);
			if (cm != null) {
				cm.removeListener(listener);
			}
		}
	}

	/**
	 * The answer is cached after the first database check until catalogLoaded is set back to null.
	 */
	public final boolean isCatalogLoaded() {
		if (catalogLoaded == null) {
			PressReaderApplication.instance.getNewspaperDao();
			catalogLoaded = !NewspaperDao.isServiceEmpty(service.id);
		}
		return catalogLoaded;
	}

	/**
	 * Construction runs the update check at once, so creating a manager can start network work.
	 */
	private CatalogManager(Service service) {
		this.service = service;
		checkUpdateDates(false);
	}

	public final void addListener(final CatalogListener listener) {
		synchronized (listeners) {
			if (!listeners.containsKey(listener)) {
				listeners.put(listener, listener);
			}
		}
	}

	public final void removeListener(final CatalogListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private void checkUpdateDates(boolean force) {
		SharedPreferences sp = PressReaderApplication.instance.getSettings().getPreferences();
		String catUpdateKey = "CatalogUpdateDate_" + service.id;
		String itemsUpdateKey = "ItemsUpdateDate_" + service.id;
		String itemsUpdateLocaleKey = "ITEMS_UPDATE_DATE_LANGUAGE_" + service.id;

		// A different stored language, or none stored, forces a refresh; for example "eng" stored
		// while the device now reports "fra" sets force to true.
		if (!Locale.getDefault().getISO3Language().equals(sp.getString(itemsUpdateLocaleKey, "")))
			force = true;
		if (force) {
			// With both dates removed, the reads below return 0, the age check fails and update()
			// runs.
			sp.edit().remove(catUpdateKey).remove(itemsUpdateKey).remove(itemsUpdateLocaleKey).apply();

			String currentLocale = Locale.getDefault().getISO3Language();
			PressReaderApplication.instance.getSettings().getPreferences().edit().putString(itemsUpdateLocaleKey, currentLocale).apply();
		}

		long catUpdate = sp.getLong(catUpdateKey, 0);
		long delay;
		// Services with a custom url treat the catalog as fresh for 120,000 ms (2 minutes); others
		// for 86,400,000 ms (24 hours).
		if (service.hasCustomUrl()) {
			delay = 2 * 60 * 1000;
		} else {
			delay = 24 * 60 * 60 * 1000;
		}
		// Math.abs also treats a stored date in the future as fresh. For a service without a
		// custom url, a recent date is not enough if the catalog is empty, so update()
		// runs. Items alone are reloaded only when the catalog is recent and either the url is
		// custom or newspapers are already stored.
		if (Math.abs(System.currentTimeMillis() - catUpdate) < delay
				&& (service.hasCustomUrl() || isCatalogLoaded())) {
			long itemUpdate = sp.getLong(itemsUpdateKey, 0);
			// Items stay fresh for 3,600,000 ms (one hour); older items are reloaded without
			// touching the catalog.
			if (Math.abs(System.currentTimeMillis() - itemUpdate) < 60 * 60 * 1000) {
				// items is also updated
			} else {
				// update items, but not catalog
				loadItems().observeOn(Schedulers.computation()).subscribe(new ItemsSubscriber(this));
			}
		} else {
			// update catalog
			update();
		}
	}

	/**
	 * Iterates over a copy of the values, so the loop does not walk the live map.
	 */
	public static boolean isAnyUpdating() {
		for (CatalogManager manager : new ArrayList<CatalogManager>(instances.values()))
			if (manager.updating)
				return true;
		return false;
	}

	public static CatalogManager get(Service service) {
		return getInstance(service, false, false, true);
	}

	/**
	 * update=true only matters for an existing manager: its stored dates are removed, so update()
	 * starts. A new manager runs the normal check.
	 */
	public static CatalogManager getRefreshing(Service service) {
		return getInstance(service, true, false, true);
	}

    /**
     * Returns null when service is null, or when it is absent and createIfAbsent is false.
     * resetDatabase deletes this service's catalog rows in one transaction before the date check
     * runs.
     */
    public static CatalogManager getInstance(Service service, boolean update, boolean resetDatabase, boolean createIfAbsent) {
		CatalogManager instance = null;
		if (service != null) {
			if (instances.containsKey(service.id)) {
				instance = instances.get(service.id);
				if (resetDatabase) {
					SQLiteDatabase sqdb = DataStorageHelper2.getDatabase();
					sqdb.beginTransaction();
					try {
						instance.refreshDatabase(sqdb);
					} finally {
						sqdb.setTransactionSuccessful();
						sqdb.endTransaction();
					}
				}
				instance.checkUpdateDates(update);
			} else if (createIfAbsent) {
				instance = new CatalogManager(service);
				instances.put(service.id, instance);
			}
		}
		return instance;
	}

	public final void update() {
		if (updating)
			return;
		// Without a connection, nothing is fetched and a retry is posted for one minute later.
		if (!NetworkMonitor.isConnected()) {
			scheduleRetry();
			return;
		}
		// Set before subscribing, so a call made while the chain runs returns at once;
		// CatalogUpdateSubscriber clears it on result or error.
		updating = true;

		// These collections start empty and are filled by CatalogParseMapper while it parses the
		// titles response.
		List<Publication> catalogList = new LinkedList<Publication>();
		HashMap<String, Region2> regionsCache = new HashMap<String, Region2>();
		HashMap<Pattern, Region2> groupMapping = new HashMap<Pattern, Region2>();
		HashMap<String, Country> allCountries = new HashMap<String, Country>();
		HashMap<String, List<Country>> topCountries = new HashMap<String, List<Country>>(20);
		ArrayList<NewspaperGroup> newspaperGroups = new ArrayList<NewspaperGroup>();

		Observable<List<Publication>> load = Observable
				.create(new TitlesFetchAction(this)).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
                .flatMap(new CatalogParseMapper(this, topCountries, groupMapping, newspaperGroups, regionsCache, allCountries, catalogList))
				.flatMap(new FilterSmallListFunc(this)).observeOn(Schedulers.computation());

		// A custom url fetches latest issue info for the parsed catalog list itself. Otherwise the
		// catalog is zipped with loadItems, and defaultIfEmpty gives an empty list when a load is
		// already running, so the zip still emits once.
		if (service.hasCustomUrl()) {
			load = load.flatMap(new MergeIssuesFunc(this));
		} else {
            load = load.zipWith(loadItems().defaultIfEmpty(new LinkedList<Publication>()), new MergeItemsSelector(this));
		}

		load.subscribe(new CatalogUpdateSubscriber(this));
	}

	/**
	 * Posts an UpdateRunnable to the main handler after 60,000 ms; does nothing while
	 * retryScheduled is set, which clearCache sets.
	 */
	final void scheduleRetry() {
		if (!retryScheduled) {
			Runnable retry = new UpdateRunnable(this);
			MainHandler.initHandler();
			MainHandler.handler.postDelayed(retry, 1 * 60 * 1000);
		}
	}

	/**
	 * Only one items load runs at a time. A second call gets Observable.empty() in place of a new
	 * load. The flag is cleared by whichever subscriber or selector consumes the result.
	 */
	private Observable<List<Publication>> loadItems() {
        Observable<List<Publication>> list;
		if (itemsLoading) {
			list = Observable.empty();
		} else {
			itemsLoading = true;
			// A custom url reads items from newspapers already stored in the database; otherwise
			// fetchItems gets an empty list, so the request carries no cid elements.
			if (service.hasCustomUrl()) {
				list = Observable.create(new QueryIssuesAction(this)).subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation())
                        .flatMap(new CatalogListMapper(this));
			} else {
                list = fetchItems(new LinkedList<Publication>());
			}
		}
		return list;
	}

	/**
	 * Does nothing for an empty list unless forced. Callbacks run on a copy taken under the lock,
	 * and an exception from one listener is printed without stopping the others.
	 */
	void notifyListeners(final List<Publication> items, boolean forceUpdate) {
		if (forceUpdate || !items.isEmpty()) {
			WeakHashMap<CatalogListener, CatalogListener> list;
			synchronized (listeners) {
                list = new WeakHashMap<CatalogListener, CatalogListener>(listeners);
			}
			for (CatalogListener l : list.values()) {
				try {
					l.onItemsUpdated(this, forceUpdate, items);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			if (latch != null) {
				try {
					latch.countDown();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Walks the region tree depth first, keyed by the name attribute. A name seen before updates
	 * its existing region from the new node instead of adding a second one, and then that region
	 * becomes the parent for its own children.
	 */
	final void buildCategories(HashMap<String, Region2> allRegions, XmlNode node, Region2 parentRegion) {
		for (XmlNode rNode : node.children) {
			String name = rNode.getAttribute("name");
			Region2 region;
			if (allRegions.containsKey(name)) {
				region = allRegions.get(name);
				region.updateFrom(rNode, parentRegion);
			} else {
				region = Region2.parseRegionWithParent(service.id, rNode, parentRegion);
				allRegions.put(name, region);
			}
			buildCategories(allRegions, rNode, region);
		}
	}

	// The minimum item count is read from the parent node for every bundle
	final void parseBundles(List<NewspaperGroup> bundles, XmlNode node) {
		// A bundle with no cid children is not added. A missing or non-numeric min-items makes
		// parseInt throw NumberFormatException.
		for (XmlNode bNode : node.children) {
			NewspaperGroup bundle = new NewspaperGroup();
			bundle.serviceId = service.id;
			bundle.minItems = Integer.parseInt(node.getAttribute("min-items"));
			bundle.name = bNode.getAttribute("name");
			for (XmlNode cidNode : bNode.children) {
				bundle.cids.add(cidNode.getAttribute("cid"));
			}
			if (!bundle.cids.isEmpty()) {
				bundles.add(bundle);
			}
		}
	}

	/**
	 * Deletes this service's rows from the catalog tables; the caller, getInstance, owns the
	 * transaction.
	 */
	void refreshDatabase(SQLiteDatabase db) {
		PressReaderApplication.instance.getNewspaperCountriesTable();
        NewspaperCountriesTable.deleteByServiceId(db, service.id);
		PressReaderApplication.instance.getNewspaperCategoriesTable();
        NewspaperCategoriesTable.deleteByServiceId(db, service.id);
		PressReaderApplication.instance.getNewspaperDao();
        NewspaperDao.deleteByService(db, service.id);
        NewspaperGroupTable.deleteByServiceId(db, service.id);
        CountriesTable.deleteByServiceId(db, service.id);
        CategoriesTable.deleteByServiceId(db, service.id);
        LatestDateTable.deleteByServiceId(db, service.id);
        RecentOrdersStore.deleteOrdersForService(db, service.id);
	}

	/**
	 * While updating, this only marks the cancel, and CatalogUpdateSubscriber calls clearCache
	 * again after clearing updating. Otherwise it deletes the rows, drops this manager from the
	 * map and clears its listeners.
	 */
	public final void clearCache() {
		if (updating) {
			cancelRequested = true;
		} else {
			// Stops any later scheduleRetry call on this manager from posting a retry.
			retryScheduled = true;
			cancelRequested = false;
			SQLiteDatabase sqdb = DataStorageHelper2.getDatabase();
			if (sqdb != null) {
				try {
					sqdb.beginTransaction();
					PressReaderApplication.instance.getNewspaperDao();
					NewspaperDao.deleteByService(sqdb, service.id);
					PressReaderApplication.instance.getNewspaperCountriesTable();
					NewspaperCountriesTable.deleteByServiceId(sqdb, service.id);
                    CountriesTable.deleteByServiceId(sqdb, service.id);
                    CategoriesTable.deleteByServiceId(sqdb, service.id);
					BundlesTable.deleteByServiceId(sqdb, service.id);
                    NewspaperBundlesTable.deleteByServiceId(sqdb, service.id);
                    NewspaperGroupTable.deleteByServiceId(sqdb, service.id);
					PressReaderApplication.instance.getNewspaperCategoriesTable();
                    NewspaperCategoriesTable.deleteByServiceId(sqdb, service.id);
					LatestDateTable.deleteByServiceId(sqdb, service.id);
					RecentOrdersStore.deleteOrdersForService(sqdb, service.id);
					sqdb.setTransactionSuccessful();
					catalogLoaded = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sqdb.endTransaction();
				}
			}
			// With the entry gone, the next get creates a fresh manager, and because the catalog
			// date is removed below, that manager runs update().
			CatalogManager cm = instances.remove(service.id);
			if (cm != null) {
				synchronized (cm.listeners) {
					cm.listeners.clear();
				}
			}

			PressReaderApplication.instance.getSettings().getPreferences().edit().remove("CatalogUpdateDate_" + service.id).apply();
		}
	}

	/**
	 * Starts a catalog update for each of the services.
	 */
	public static void refreshAll(List<Service> services) {
		for (Service service : services) {
			CatalogManager manager = get(service);
			if (manager != null)
				manager.update();
		}
	}

	/**
	 * Sends the cids of catalogList to get-latest-issue-info on io and parses the reply on
	 * computation. The zip with the latest read issues only waits for them, because
	 * FirstArgSelector returns the parsed list.
	 */
	Observable<List<Publication>> fetchItems(final List<Publication> catalogList) {
        Observable<XmlNode> fetch = Observable.create(new FetchLatestIssueInfo(this, catalogList));

		Observable<List<Publication>> gets = fetch.subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).flatMap(new ParseIssuesFunc(this))
                .zipWith(ReadIssue.getLatestReadIssues(service), new FirstArgSelector(this));
		return gets;
	}

	/**
	 * onCatalogUpdated follows a saved catalog update; onItemsUpdated follows new issue data, and
	 * every items path here passes changed as true.
	 */
	public interface CatalogListener {
		void onCatalogUpdated(CatalogManager manager);

		void onItemsUpdated(CatalogManager manager, boolean changed, List<Publication> items);
	}

}
