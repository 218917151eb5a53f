/*
 * Catalog bundle of publications that can be built two ways: from stored bundle rows through a
 * Cursor, or from XML attributes tagged with a service id. Both builders put the service id into
 * the inherited id and set productType, so the flag-based getters always have an enum to read.
 * Reading from the database also fills in the titles, publication ids and Publication objects of
 * each bundle, taking them from NewspaperBundlesTable and the newspaper DAO. Currency labels are
 * built once, when the class loads, from two string-array resources, so the application instance
 * must already exist at that point.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.database.Cursor;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.database.BundlesTable;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperBundlesTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

public final class Bundle2 extends CatalogItem {
	/**
	 * getFrequency picks among these values from the flexible flag and the product type.
	 */
	public enum Frequency {Monthly(), Flexible(), SingleCopy;}
	public enum BundleType {Undefined, PrepaidIssueDates, PrepaidIssues, PrepaidIssueDateList;}

	public static Map<String, String> currencyLabels = new HashMap<String, String>();

	static {
		// The two resource arrays are paired by position, so the label array needs at least as
		// many entries as the name array, or class loading fails.
		final String[] currencyNames = PressReaderApplication.instance
				.getResources().getStringArray(
						R.array.currency_international_name);
		final String[] currencyLabelValues = PressReaderApplication.instance
				.getResources().getStringArray(R.array.currency_label);

		int i = 0;
		for (String name : currencyNames) {
			currencyLabels.put(name, currencyLabelValues[i]);
			i++;
		}
	}

	public long bundleId;
	public Date bundleStartDate;
	public String productId;
	public String productName;
	public BundleType productType;
	public String issueDateFrom;
	public String issueDateTo;
	public boolean flexible;
	public boolean renewable;
	public boolean renewableInAppstore;
	public boolean subscription;
	public int issuesLimit;
	public String prepaidIssuesExpiredAfter;
	public String itunesProductId;
	public String currency;
	public String bundlePrice;
	public boolean available;
	public List<Publication> publications;
	public List<String> publicationIds;
	public List<PriceRule> priceRules;
	public Boolean renewed = null;
	public ArrayList<SubscriptionInfo> subscriptions = null;
	/**
	 * Insertion-ordered map from cid to title; publicationIds is built from its keys in the same
	 * order.
	 */
	private LinkedHashMap<String, String> publicationNames;

	/**
	 * Returns null, not an empty list, when the cursor is null or has no rows.
	 */
	public static ArrayList<Bundle2> findBundlesByProduct(long serviceId, String productId) {
		return readBundles(NewspaperBundlesTable.queryBundlesForNewspaper(serviceId, productId));
	}

	/**
	 * Bundles come back sorted by product_name; the result is null when there are no rows.
	 */
	public static ArrayList<Bundle2> findBundlesByService(long id) {
		return readBundles(BundlesTable.query("bundles", null,
                "service_id=?",
                new String[] { String.valueOf(id) }, "product_name"));
	}

	/**
	 * Returns the first bundle by product_name, or null when nothing matches.
	 */
	public static Bundle2 findBundle(long id, String productId) {
		final ArrayList<Bundle2> result = readBundles(BundlesTable.query("bundles", null,
                "service_id=? AND product_id=?",
                new String[] { String.valueOf(id), productId }, "product_name"));

		if (result == null || result.size() == 0) {
			return null;
		}

		return result.get(0);
	}

	/**
	 * The list is created only when the first row is read, so a null cursor and an empty cursor
	 * both give null. The cursor is closed in finally, even when reading a row throws.
	 */
	private static ArrayList<Bundle2> readBundles(final Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		ArrayList<Bundle2> result = null;

		try {
			// Column indices are looked up once before the loop, not again for each row.
			final int serviceIdIndex = cursor.getColumnIndex("service_id");
			final int productIdIndex = cursor.getColumnIndex("product_id");
			final int productNameIndex = cursor.getColumnIndex("product_name");
			final int productTypeIndex = cursor.getColumnIndex("product_type");
			final int issueDateFromIndex = cursor.getColumnIndex("issue_date_from");
			final int issueDateToIndex = cursor.getColumnIndex("issue_date_to");
			final int isFlexibleIndex = cursor.getColumnIndex("is_flexible");
			final int isRenewbleIndex = cursor.getColumnIndex("is_renewable");
			final int isRenewbleInAppstoreIndex = cursor.getColumnIndex("is_renewable_in_appstore");
			final int isSubscriptionIndex = cursor.getColumnIndex("is_subscription");
			final int bundleStartDateIndex = cursor.getColumnIndex("bundle_start_date");
			final int issuesLimitIndex = cursor.getColumnIndex("issues_limit");
			final int prepaidIssuesExpiredAfterIndex = cursor.getColumnIndex("prepaid_issues_expired_after");
			final int itunesProductIdIndex = cursor.getColumnIndex("itunes_product_id");
			final int currencyIndex = cursor.getColumnIndex("currency");
			final int bundlePriceIndex = cursor.getColumnIndex("bundle_price");

			while (cursor.moveToNext()) {
				final Bundle2 bundle = new Bundle2();
				// The service_id column goes into the inherited id; bundleId is not set here.
				bundle.id = cursor.getLong(serviceIdIndex);
				bundle.productId = cursor.getString(productIdIndex);
				bundle.productName = cursor.getString(productNameIndex);
				// product_type is stored as the enum ordinal, so the order of the BundleType
				// constants must stay fixed; for example, 2 gives PrepaidIssues, and a value past
				// the last constant throws.
				bundle.productType = BundleType.values()[cursor.getInt(productTypeIndex)];
				bundle.issueDateFrom = cursor.getString(issueDateFromIndex);
				bundle.issueDateTo = cursor.getString(issueDateToIndex);
				// Integer flags read as true for any nonzero value.
				bundle.flexible = cursor.getInt(isFlexibleIndex) != 0;
				bundle.renewable = cursor.getInt(isRenewbleIndex) != 0;
				bundle.renewableInAppstore = cursor.getInt(isRenewbleInAppstoreIndex) != 0;
				bundle.subscription = cursor.getInt(isSubscriptionIndex) != 0;
				bundle.bundleStartDate = parseDate(cursor.getString(bundleStartDateIndex));
				bundle.issuesLimit = cursor.getInt(issuesLimitIndex);
				bundle.prepaidIssuesExpiredAfter = cursor.getString(prepaidIssuesExpiredAfterIndex);
				bundle.itunesProductId = cursor.getString(itunesProductIdIndex);
				bundle.currency = cursor.getString(currencyIndex);
				bundle.bundlePrice = cursor.getString(bundlePriceIndex);

				// Titles and publications are looked up under the row's own service.
				final Service service = ServiceRepository.getServiceById(bundle.id);
				bundle.publicationNames = NewspaperBundlesTable
						.getTitlesForBundle(bundle.id, bundle.productId);
				bundle.publicationIds = new ArrayList<String>(bundle.publicationNames.keySet());

				final NewspaperFilter filter = new NewspaperFilter();
				filter.setService(service);
				// The filter gets the service and the bundle's cids, and the DAO returns the
				// matching newspapers.
				filter.extraTags = bundle.publicationIds;

				bundle.publications = PressReaderApplication.instance.getNewspaperDao()
						.getNewspapers(filter);

				if (result == null) {
					result = new ArrayList<Bundle2>();
				}

				// The bundle is already in the result, but the same object is changed below.
				// publications, however, was loaded before that step, so it holds only the
				// explicitly listed titles.
				result.add(bundle);

				// No explicit titles: a bundle marked "all" covers every newspaper of the service
				if (bundle.publicationNames.size() == 0) {
					final ArrayList<String> cids = NewspaperBundlesTable
							.findCidsForBundle(bundle.id, bundle.productId);

					// A bundle that lists no titles but has the cid "all" gets the cid and title
					// of every newspaper the DAO returns for its service.
					if (cids != null && cids.size() > 0 && cids.contains("all")) {
						final NewspaperFilter filter2 = new NewspaperFilter();
						filter2.setService(service);
						filter2.cids = new String[] { "cid", "title" };

						for (Publication pub: PressReaderApplication.instance.getNewspaperDao().getNewspapers(filter2)) {
							bundle.publicationIds.add(pub.cid);
							bundle.publicationNames.put(pub.cid, pub.title);
						}
					}
				}
			}
		} finally {
			cursor.close();
		}

		return result;
	}

	/**
	 * A missing attribute gives null from getValue, and that null is stored as it is in the string
	 * fields.
	 */
	public static Bundle2 fromAttributes(long serviceId, Attributes attributes) {
		Bundle2 bundle = new Bundle2();
        bundle.id = serviceId;
        bundle.productId = attributes.getValue("product-id");
        bundle.productName = attributes.getValue("product-name");

        try {
            // An unknown product-type name throws IllegalArgumentException, and a missing one
            // throws NullPointerException; the catch turns both into Undefined.
            bundle.productType = BundleType.valueOf(attributes.getValue("product-type"));
        } catch (Exception e) {
            bundle.productType = BundleType.Undefined;
        }

		// The value and its type are joined by string concatenation, so a missing attribute shows
		// up as the text null inside the result.
		bundle.issueDateFrom = attributes.getValue("issue-date-from")
                +attributes.getValue("issue-date-from-type");
		bundle.issueDateTo = attributes.getValue("issue-date-to")
                + attributes.getValue("issue-date-to-type");
        bundle.flexible = parseFlag(attributes.getValue("is-flexible"));
        bundle.renewable = parseFlag(attributes.getValue("is-renewable"));
        bundle.renewableInAppstore = parseFlag(attributes.getValue("is-renewable-in-appstore"));
        bundle.subscription = parseFlag(attributes.getValue("is-subscription"));
        bundle.bundleStartDate = parseDate(attributes.getValue("bundle-start-date"));
		bundle.issuesLimit = parseInt(attributes.getValue("issues-limit"), 10, 0);
		bundle.prepaidIssuesExpiredAfter = attributes.getValue("prepaid-issues-expired-after");
		bundle.itunesProductId = attributes.getValue("itunes-product-id");
		bundle.currency = attributes.getValue("currency");
		bundle.bundlePrice = attributes.getValue("bundle-price");
        return bundle;
	}

	/**
	 * Relies on productType being non-null, which both builders above ensure.
	 */
	public final boolean isPrepaidIssueDateList() {
		return productType.equals(BundleType.PrepaidIssueDateList);
	}

	/**
	 * When flexible is false the result is Monthly. When flexible is true it is SingleCopy for
	 * PrepaidIssueDateList and Flexible for any other type; for example, flexible with
	 * PrepaidIssues gives Flexible.
	 */
	public final Frequency getFrequency() {
		return flexible ? isPrepaidIssueDateList() ? Frequency.SingleCopy
				: Frequency.Flexible : Frequency.Monthly;
	}
}
