/*
 * Opens the local store with the trimmed query as its search text, starting it for a result with
 * request code 511. Unlike LocalStoreClickListener, it sets no launch flags and leaves the search
 * activity open.
 */
package com.evsanor.pressreader.android.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evsanor.pressreader.android.PressReaderApplication;

final class MoreSourcesClickListener implements View.OnClickListener
{
	final SearchLayout	layout;

	MoreSourcesClickListener(SearchLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public final void onClick(View view)
	{
		SearchController controller = layout.controller;
		String query = layout.getQuery().toString().trim();
		Activity activity = controller.activity;
		Intent intent = PressReaderApplication.instance.getIntentFactory().localStoreIntent();
		intent.putExtra("search_text", query);
		activity.startActivityForResult(intent, 511);
	}
}
