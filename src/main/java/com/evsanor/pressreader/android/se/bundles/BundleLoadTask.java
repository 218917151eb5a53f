/*
 * Prices or buys one bundle in the background and reports each step to a BundleEventListener.
 * onStart runs before and onComplete after, on the main thread, while load raises the outcome
 * callbacks from the background thread. Flexible bundles send each chosen publication's cid and
 * issue date. Other bundles start with a fixed price, so a price check needs no server call.
 */
package com.evsanor.pressreader.android.se.bundles;

import android.os.AsyncTask;
import android.util.Pair;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.BasicPricedItem;
import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.core.catalog.PricedItem;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.server.IntParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class BundleLoadTask extends AsyncTask {
	private BundleEventListener listener;
	private List<Pair<String, Date>> issueDates;
	private String productId;
	private String promoCode;
	private String referenceCode;
	private boolean purchase;
	private int productNumber;
	private Bundle2 bundle;
	private List<Publication> publications;
	private PricedItem result;

	@Override
	protected final Object doInBackground(Object[] params) {
		return this.load();
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.listener.onComplete(purchase);
	}

	public BundleLoadTask(BundleEventListener listener, Bundle2 bundle, List<Publication> publications, String promoCode, boolean purchase) {
		this.listener = listener;
		// Non-flexible bundles send no issue dates, since the bundle fixes its own contents.
		this.issueDates = bundle.flexible ? toIssueDates(publications) : null;
		this.productId = bundle.productId;
		this.promoCode = promoCode;
		this.referenceCode = null;
		this.purchase = purchase;
		this.productNumber = IntParser.parseInt(this.productId, 0);
		this.bundle = bundle;
		this.publications = publications;
		if (!bundle.flexible) {
			// This preset result makes the non-purchase path skip the server and report the
			// bundle's own price.
			this.result = new BasicPricedItem("", bundle.bundlePrice);
		}
	}

	@Override
	protected final void onPreExecute() {
		this.listener.onStart();
	}

	private Void load() {
		Service service = ServiceRepository.getDefaultService();
		if (purchase) {
			try {
				result = ServiceApi.purchaseBundleWithPromo(productNumber, issueDates, promoCode, referenceCode);
			} catch (Exception e) {
				e.printStackTrace();
				notifyError();
			}

			if (result != null) {
				// The server's reply text in the result name picks the callback. Text containing
				// "OK:" means success. The two exact refusal texts lead to a credit-card prompt on
				// a free service and to the unavailable callback otherwise. A "Promocode not
				// applied:" prefix, in any letter case, reports the promo. Any other text raises
				// no outcome callback.
				if (result.getName().contains("OK:"))
					listener.onSuccess();
				else if ("cannot create subscription".equals(result.getName()) || "credit card required".equals(result.getName())) {
					if (service != null && service.isFree())
						listener.onCreditCardRequired();
					else
						listener.onBundleUnavailable(bundle, publications);
				} else if (result.getName().toLowerCase().startsWith("Promocode not applied:".toLowerCase()))
					listener.onPromoNotApplied();
			} else
				notifyError();
		} else {
			if (result == null) {
				try {
					// A failure here is only logged, so onResult may receive null.
					result = ServiceApi.purchaseBundle(productNumber, issueDates);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			listener.onResult(result, bundle, publications);
		}
		return null;
	}

	/**
	 * The pairs keep the order of the publications list.
	 */
	private static List<Pair<String, Date>> toIssueDates(List<Publication> pubs) {
		List<Pair<String, Date>> issueDates = new ArrayList<Pair<String, Date>>();
		for (Publication p : pubs) {
			issueDates.add(new Pair<String, Date>(p.cid, p.issueDate));
		}
		return issueDates;
	}

	private void notifyError() {
		this.listener.onError();
	}

	public interface BundleEventListener {
		void onStart();
		void onBundleUnavailable(Bundle2 bundle, List<Publication> publications);
		void onResult(PricedItem item, Bundle2 bundle, List<Publication> publications);
		void onComplete(boolean purchase);
		void onError();
		void onSuccess();
		void onCreditCardRequired();
		void onPromoNotApplied();
	}
}
