/*
 * Handles a tap on a publication suggestion by looking up the publication by the suggestion's cid.
 * If the publication has a positive index, the local store opens with the suggestion's text and
 * cid as extras, and the search activity finishes. Otherwise an order screen for that publication
 * opens, and the search activity stays open. Nothing happens when no publication is found.
 */
package com.evsanor.pressreader.android.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.Publication;

final class LocalStoreClickListener implements View.OnClickListener
{
	final SearchLayout				layout;
	final SearchDatabase.SearchSuggestion	suggestion;

	LocalStoreClickListener(SearchLayout layout, SearchDatabase.SearchSuggestion suggestion)
	{
		this.layout = layout;
		this.suggestion = suggestion;
	}

	@Override
	public final void onClick(View view)
	{
		SearchController controller = layout.controller;
		SearchDatabase.SearchSuggestion item = suggestion;
		
		Publication pub = PressReaderApplication.instance.getNewspaperDao().findPublication((Long) null, item.cid);
		if (pub != null)
		{
			if (pub.index > 0)
			{
				Activity activity = controller.activity;
				Intent intent = PressReaderApplication.instance.getIntentFactory().localStoreIntent();
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("search_text", item.text);
				intent.putExtra("issue_cid", item.cid);
				// Request code 511 is the same one MoreSourcesClickListener uses.
				activity.startActivityForResult(intent, 511);
				activity.finish();
			}
			else
			{
				Activity activity = controller.activity;
				Intent intent = PressReaderApplication.instance.getIntentFactory().createOrderIntent(pub.cid);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivityForResult(intent, 511);
			}
		}
	}
}
