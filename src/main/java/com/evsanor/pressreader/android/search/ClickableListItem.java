/*
 * Lets a list row view supply the click listener that SuggestionSelectListener runs for it.
 */
package com.evsanor.pressreader.android.search;

import android.view.View;

public interface ClickableListItem
{
	public View.OnClickListener getClickListener();
}
