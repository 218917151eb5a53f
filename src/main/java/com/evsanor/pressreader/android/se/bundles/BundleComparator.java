/*
 * Orders bundles by their Frequency in the enum's declaration order, which groups equal
 * frequencies together for the adapter's headers.
 */
package com.evsanor.pressreader.android.se.bundles;

import com.evsanor.pressreader.android.core.catalog.Bundle2;

import java.util.Comparator;

final class BundleComparator implements Comparator {
	final BundleAdapter adapter;

	BundleComparator(BundleAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		Bundle2 a = (Bundle2) lhs;
		Bundle2 b = (Bundle2) rhs;
		return a.getFrequency().compareTo(b.getFrequency());
	}
}
