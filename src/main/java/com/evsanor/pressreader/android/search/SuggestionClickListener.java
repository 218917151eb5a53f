/*
 * Copies a tapped suggestion's title into the search query via setQuery, passing true as its
 * second argument; the title is never null.
 */
package com.evsanor.pressreader.android.search;

import android.view.View;

final class SuggestionClickListener implements View.OnClickListener
{
	final SearchLayout		layout;
	final SearchDatabase.SearchSuggestion	suggestion;

	SuggestionClickListener(SearchLayout layout, SearchDatabase.SearchSuggestion suggestion)
	{
		this.layout = layout;
		this.suggestion = suggestion;
	}

	@Override
	public final void onClick(View view)
	{
		layout.setQuery(suggestion.text, true);
	}
}
