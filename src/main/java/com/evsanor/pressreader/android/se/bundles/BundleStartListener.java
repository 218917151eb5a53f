/*
 * Handles the start of each bundle element during the catalog parse. It builds a Bundle2 from the
 * element's attributes, numbers it from the cache's counter and adds it to the shared list. The
 * bundle stays in the holder so PriceRuleListener can attach the price rules nested under it.
 */
package com.evsanor.pressreader.android.se.bundles;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.core.catalog.PriceRule;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

final class BundleStartListener implements StartElementListener {
	final BundleCache cache;
	final ValueHolder holder;
	final Service service;
	final List bundles;
	
	BundleStartListener(BundleCache cache, ValueHolder holder, Service service, List bundles)
	{
		this.cache = cache;
		this.service = service;
		this.holder = holder;
		this.bundles = bundles;
	}
	@Override
	public final void start(Attributes attributes) {
		holder.value = Bundle2.fromAttributes(service.id, attributes);
		((Bundle2)holder.value).bundleId = this.cache.nextBundleId++;
		bundles.add(holder.value);
		((Bundle2)holder.value).priceRules = new ArrayList<PriceRule>();
	}
}
