/*
 * Passes each focus change of the search view to the layout's optional suggestion focus listener,
 * then hides the keyboard when focus is lost.
 */
package com.evsanor.pressreader.android.search;

import android.view.View;

final class FocusChangeListener implements View.OnFocusChangeListener
{
	final SearchLayout	layout;

	FocusChangeListener(SearchLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus)
	{
		if (layout.suggestionFocusListener != null)
		{
			layout.suggestionFocusListener.onFocusChange(view, hasFocus);
		}
		if (!hasFocus)
		{
			layout.hideKeyboard();
		}
	}
}
