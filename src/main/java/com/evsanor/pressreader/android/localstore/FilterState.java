/*
 * Holds a named filter that can be switched on or off. Both the constructor and clone copy the
 * filter, so each state owns its own.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

public final class FilterState implements Cloneable {
	public NewspaperFilter filter;
	public boolean enabled;
	public String name;

	public FilterState(NewspaperFilter filter) {
		this.filter = (NewspaperFilter) filter.clone();
	}

	@Override
	protected final Object clone() {
		FilterState f = new FilterState();
		f.name = this.name;
		f.enabled = this.enabled;
		if (this.filter != null)
			f.filter = (NewspaperFilter) this.filter.clone();
		return f;
	}

	/**
	 * Used only by clone, which fills in the fields itself.
	 */
	private FilterState() {
	}

}
