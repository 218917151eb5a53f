/*
 * Orders Country objects by newsCount, largest first (e.g. 12 before 5), with ties equal so a
 * stable sort keeps their order; any other type throws ClassCastException.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.core.catalog.Country;

import java.util.Comparator;

final class FavoriteOrderComparator implements Comparator<Object> {

	final FilterAdapter adapter;
	
	FavoriteOrderComparator(final FilterAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		final Country l = (Country) o1;
		final Country r = (Country) o2;
		return l.newsCount > r.newsCount ? -1 : l.newsCount < r.newsCount ? 1 : 0;
	}
}
