/*
 * Keeps each service's bundle catalog in the local database and refreshes it from the server about
 * once a day. get returns one shared cache per service id, and its constructor starts a background
 * refresh through BundleCacheUpdateTask when the stored update time is over a day old or the
 * service has no rows. loadBundles parses the server reply with BundleStartListener and
 * PriceRuleListener and replaces the rows in one transaction. The updating and pendingInvalidate
 * flags coordinate refresh, invalidate and the task's completion, and offline or failed refreshes
 * retry after a minute via RefreshRunnable. Separate static members track the user's subscriptions
 * by product key for list filtering.
 */
package com.evsanor.pressreader.android.se.bundles;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.sax.Element;
import android.util.Pair;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.DataStorageHelper2;
import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.core.catalog.FilterState;
import com.evsanor.pressreader.android.core.catalog.SubscriptionInfo;
import com.evsanor.pressreader.android.core.catalog.database.BundlesTable;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperBundlesTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class BundleCache {
	/**
	 * One cache per service id. invalidate drops an entry, so the next get builds a fresh one.
	 */
	private static HashMap<Long, BundleCache> instances;
	/**
	 * Null means not yet counted. isEmpty fills it from the database, and the update task resets
	 * it to null after a successful load.
	 */
	protected Boolean empty;
	protected Service service;
	/**
	 * Counter that BundleStartListener hands out as bundle ids; loadBundles resets it to 0, so
	 * each load numbers bundles from 0.
	 */
	long nextBundleId;
	protected Callback listener;
	/**
	 * Set by invalidate while a load runs; the update task checks it on completion and runs the
	 * deferred invalidate.
	 */
	protected volatile boolean pendingInvalidate;
	protected Handler handler;
	protected volatile boolean updating;

	public final void addCallback(Callback listener) {
		this.listener = listener;
	}

	public final void removeCallbacks() {
		this.listener = null;
	}

	/**
	 * The static containers are created lazily here, so applyBundles, isCached and buildItems
	 * expect at least one get call first. Building a new cache may start a network refresh.
	 */
	public static BundleCache get(Service service) {
		if (service == null)
			return null;
		BundleCache instance;
		if (instances == null) {
			instances = new HashMap<Long, BundleCache>();
		}
		if (serviceExpiries == null) {
			serviceExpiries = new ArrayList<Pair<String, Date>>();
		}
		if (dateRanges == null) {
			dateRanges = new HashMap<String, ArrayList<Pair<Date,Date>>>();
		} else if (instances.containsKey(service.id)) {
			return instances.get(service.id);
		}
		instance = new BundleCache(service);
		instances.put(service.id, instance);
		return instance;
	}

	public static BundleCache createUncached(Service service) {
		if (service == null)
			return null;
		// The result is not stored in instances, so each call returns a new object.
		return new BundleCache(service, (byte) 0);
	}

	public final boolean isLoading() {
		return this.updating;
	}

	private BundleCache(Service service) {
		this.service = service;
		if (needsUpdate()) {
			this.refresh();
		}
	}

	private BundleCache(Service service, byte unused) {
		this.service = service;
		// Unlike the cached constructor, this loads on the calling thread, only when no rows
		// exist, and ignores the update age.
		if (isEmpty()) {
			this.loadBundles();
		}
	}

	public final boolean needsUpdate() {
		SharedPreferences p = PressReaderApplication.instance.getSettings().getPreferences();
		String key = "BundleCatalogUpdateDate_" + this.service.id;
		Date now = new Date();
		long last = p.getLong(key, 0);
		long diff = now.getTime() - last;
		// 86400000 ms is 24 hours. A missing key reads as 0, so a service that was never updated
		// always needs an update.
		if (diff >= 86400000L || isEmpty()) {
			return true;
		}
		return false;
	}
	
	private static HashMap<String, ArrayList<Pair<Date, Date>>> dateRanges;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static ArrayList<Pair<String, Date>> serviceExpiries;
	
	/*
	 * Marks bundles the user is subscribed to and records, per service, the
	 * latest subscription end date and all subscribed date ranges.
	 */
	public static void applyBundles(ArrayList<Bundle2> bundles) {
		HashMap<String, ArrayList<SubscriptionInfo>> subs = ServiceApi.getUserBundles(ServiceRepository.getDefaultService());
		
		serviceExpiries.clear();
		dateRanges.clear();
		
		if (bundles == null) {
			return;
		}
		
		// A bundle counts as subscribed when its productId is a key of the user's subscription
		// map; all others get renewed set to false.
		for (Bundle2 b: bundles) {
			if (subs.containsKey(b.productId)) {
				b.renewed = true;
				b.subscriptions = subs.get(b.productId);
				
				for (SubscriptionInfo si: b.subscriptions) {
					// Expiries and ranges are keyed by the subscription's productId, not the
					// bundle's. The start and end are read from reference and note in yyyy-MM-dd
					// form.
					String serviceName = si.productId;

					Date from = parseDate(si.reference);
					Date to = parseDate(si.note);

					// serviceExpiries keeps one pair per key holding the latest end seen, and
					// since Pair is immutable, a later end replaces the pair. Example: a
					// subscription ending in one month, then one ending in three, leave only the
					// three-month pair, while dateRanges keeps both ranges.
					Pair<String, Date> exists = null;
					
					for (Pair<String, Date> se : serviceExpiries)
						if (se.first.equals(serviceName)) {
							exists = se;
							break;
						}
					
					if (exists == null) {
						serviceExpiries.add(new Pair<String, Date>(serviceName, to));
						dateRanges.put(serviceName, new ArrayList<Pair<Date,Date>>());
						dateRanges.get(serviceName).add(new Pair<Date, Date>(from, to));
					} else {
						if (to.compareTo(exists.second) > 0) {
							serviceExpiries.remove(exists);
							serviceExpiries.add(new Pair<String, Date>(serviceName, to));
						}
						dateRanges.get(serviceName).add(new Pair<Date, Date>(from, to));
					}
					
					// For non-flexible bundles, availability means now lies strictly between start
					// and end; with several subscriptions, the last one processed sets the value.
					if (!b.flexible) 
					{
						Date now = new Date();
						b.available = now.after(from) && now.before(to);
					}
				}
			} else {
				b.renewed = false;
			}
		}
	}
	
	/**
	 * True when any recorded subscription end date is still ahead; nothing recorded counts as no
	 * active subscription.
	 */
	public static boolean hasActiveSubscription() {
		// A recorded end date still in the future makes isCached false for that key, which is what
		// counts as active here.
		if (serviceExpiries != null) {
			for (Pair<String, Date> se : serviceExpiries)
				if (!isCached(se.first))
					return true;
		}
		return false;
	}

	/**
	 * True when no subscription of this cid runs now (none recorded, or it ended): BundleItemsView
	 * lets such titles be picked in a flexible bundle.
	 */
	public static boolean isCached(String serviceName) {
		Date expiryDate = null;
		
		// Scans every pair and keeps the last match; applyBundles keeps one pair per key, so there
		// is at most one match.
		for (Pair<String, Date> se : serviceExpiries)
			expiryDate = se.first.equals(serviceName) ? se.second : expiryDate;
		
		return expiryDate == null || expiryDate.compareTo(new Date()) < 0 ? true : false;
	}
	
	/*
	 * Removes all FilterStates that fall within date ranges for the specified service.
	 */
	public static List<FilterState> buildItems(List<FilterState> states, String serviceName) {
		// With no ranges for the key, the input list itself is returned unchanged.
		ArrayList<Pair<Date, Date>> ranges = dateRanges.get(serviceName);
		
		if (ranges != null) {
			List<FilterState> filtered = new ArrayList<FilterState>();
			
			for (FilterState state : states) {
				boolean passed = false;
				
				for (Pair<Date, Date> range : ranges) {
					// Both range ends are inclusive, so a state dated exactly on a start or end
					// counts as inside and is dropped. A state is kept only when it lies outside
					// every range.
					passed = state.date.compareTo(range.first) < 0
							|| state.date.compareTo(range.second) > 0 ? false : true;
					
					if (passed)
						break;
				}
				
				if (!passed)
					filtered.add(state);
			
			}
			
			states = filtered;
		}
			
		return states;
	}
	
	/**
	 * Text that cannot be parsed yields the current time instead of an error, so a bad end date
	 * makes the range end now.
	 */
	private static Date parseDate(String stringDate) {
		Date date;
		try {
			date = dateFormat.parse(stringDate);
		} catch (ParseException e1) {
			date = new Date();
		}
		return date;
	}

	/**
	 * The updating flag stops a second concurrent load. It is set before the task starts and
	 * cleared by the task on the main thread when it finishes.
	 */
	public final void refresh() {
		if (!this.updating) {
			if (NetworkMonitor.isConnected()) {
				this.updating = true;
				new BundleCacheUpdateTask(this)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				// Offline, no task starts and updating stays false; the retry calls refresh again
				// after one minute.
				this.scheduleRetry();
			}
		}
	}

	final String getPreferenceKey() {
		return "BundleCatalogUpdateDate_" + this.service.id;
	}

	final void scheduleRetry() {
		// new Handler() binds to the calling thread's Looper, so the first scheduleRetry must run
		// on a thread that has one, and later retries run there too.
		if (this.handler == null) {
			this.handler = new Handler();
		}
		RefreshRunnable r = new RefreshRunnable(this);
		handler.postDelayed(r, 60000);
	}

	public final void invalidate() {
		// A delete during a running load would race with its writes, so it waits until the task
		// finishes and calls back here.
		if (this.updating) {
			this.pendingInvalidate = true;
		} else {
			this.pendingInvalidate = false;
			SQLiteDatabase db = DataStorageHelper2.getDatabase();
			if (db != null) {
				try {
					db.beginTransaction();
					NewspaperBundlesTable
							.deleteByServiceId(db, service.id);
					BundlesTable.deleteByServiceId(db, service.id);
					db.setTransactionSuccessful();
					this.empty = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
			// The entry and the stored update time are removed even when the database is
			// unavailable, so the next get builds a new cache that refreshes.
			instances.remove(this.service.id);
			PressReaderApplication.instance.getSettings().getPreferences().edit()
					.remove(this.getPreferenceKey()).commit();
		}
	}

	private boolean isEmpty() {
		if (empty == null) {
			int count = BundlesTable.count2("bundles",
					"service_id=?", new String[] { String.valueOf(service.id) });
			empty = count == 0 ? true : false;
		}
		return empty;
	}

	/**
	 * Blocks on the network request and database writes; the update task runs it on a pool thread,
	 * and createUncached runs it on its caller's thread.
	 */
	final boolean loadBundles() {
		final Service s = this.service;
		final ValueHolder globalHolder = new ValueHolder();
		final ArrayList<Bundle2> bundles = new ArrayList<Bundle2>();
		HttpRequestHelper helper = new HttpRequestHelper("get-bundles");
		nextBundleId = 0;
		// Listeners must be attached before execute, since parsing happens inside it. Each bundle
		// element starts a Bundle2 in globalHolder, and each cids/item under it adds a price rule
		// to that bundle.
		final Element root = helper.responseElement;
		final Element bundlesEl = root.getChild("bundles");
		final Element bundleEl = bundlesEl.getChild("bundle");
		final BundleStartListener bundleStartListener = new BundleStartListener(this, globalHolder, s, bundles);
		bundleEl.setStartElementListener(bundleStartListener);
		final Element priceRuleEl = bundleEl.getChild("cids").getChild("item");
		final PriceRuleListener priceRuleListener = new PriceRuleListener(this, globalHolder);
		priceRuleEl.setStartElementListener(priceRuleListener);
		try {
			helper.execute(s);
			SQLiteDatabase db = DataStorageHelper2.getDatabase();
			if (db != null) {
				try {
					// Old rows are deleted and new ones inserted in one transaction, so a failure
					// leaves the old rows in place. true is returned only after the transaction is
					// marked successful; network, parse or database errors give false.
					db.beginTransaction();
					NewspaperBundlesTable
							.deleteByServiceId(db, service.id);
					BundlesTable.deleteByServiceId(db, service.id);
					BundlesTable.insertAll(db, bundles);
					db.setTransactionSuccessful();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Called on the main thread by the update task after a successful load; only one listener is
	 * kept.
	 */
	public interface Callback {
		void onBundlesUpdated();
	}
}
