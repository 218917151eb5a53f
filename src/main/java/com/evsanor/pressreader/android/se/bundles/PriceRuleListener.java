/*
 * Adds a PriceRule built from each cids/item element to the bundle currently in the shared holder.
 * This relies on BundleStartListener having already stored that bundle and its empty rule list,
 * which the nesting of item inside bundle ensures.
 */
package com.evsanor.pressreader.android.se.bundles;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.core.catalog.PriceRule;

import org.xml.sax.Attributes;

final class PriceRuleListener implements StartElementListener {
	final BundleCache cache;
	final ValueHolder holder;

	PriceRuleListener(BundleCache cache, ValueHolder holder) {
		this.cache = cache;
		this.holder = holder;
	}

	@Override
	public final void start(Attributes attributes) {
		final PriceRule p = new PriceRule(attributes);
		((Bundle2) holder.value).priceRules.add(p);
	}
}
