/*
 * Sends search view text events to the layout. A submit goes to SearchLayout.submitQuery, and each
 * text change stores the raw text and starts a search on the trimmed text.
 */
package com.evsanor.pressreader.android.search;

import android.support.v7.widget.SearchView;

final class QueryTextListener implements SearchView.OnQueryTextListener
{
	final SearchLayout	layout;

	QueryTextListener(SearchLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public final boolean onQueryTextSubmit(String query)
	{
		SearchLayout.submitQuery(layout);
		return false;
	}

	@Override
	public final boolean onQueryTextChange(String query)
	{
		SearchLayout.emptyQuery = query;
		layout.controller.search(layout, query.trim());
		return false;
	}
}
