/*
 * Turns a tap on a suggestion into a click on that row's own view.
 */
package com.evsanor.pressreader.android.search;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Adapter;

final class SuggestionSelectListener implements SearchView.OnSuggestionListener
{
	final SearchLayout	layout;

	SuggestionSelectListener(SearchLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public final boolean onSuggestionSelect(int i)
	{
		return false;
	}

	@Override
	public final boolean onSuggestionClick(int i)
	{
		Adapter adapter = layout.getSuggestionsAdapter();
		// A missing adapter or an out-of-range index leaves the tap unhandled.
		if ((adapter == null) || (adapter.getCount() <= i) || (i < 0))
		{
			return false;
		}
		View view = adapter.getView(i, null, null);
		// Only enabled rows that implement ClickableListItem run their listener; returning true
		// tells the SearchView that the click was handled.
		if ((view == null) || !(view.isEnabled()) || !(view instanceof ClickableListItem))
		{
			return false;
		}
		((ClickableListItem) view).getClickListener().onClick(view);
		return true;
	}
}
