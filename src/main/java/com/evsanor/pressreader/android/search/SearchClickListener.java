/*
 * Click listener bound to a SearchLayout; its onClick takes no action.
 */
package com.evsanor.pressreader.android.search;

import android.view.View;

final class SearchClickListener implements View.OnClickListener
{
	final SearchLayout	layout;

	SearchClickListener(SearchLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public final void onClick(View view)
	{
	}
}
