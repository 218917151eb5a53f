/*
 * Extends the base article web view so that each article setup is followed by an analytics page
 * event carrying the article's cid and issue date.
 */
package com.evsanor.pressreader.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.article2.ArticleHtmlController;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.Issue;
import com.evsanor.pressreader.android.se.analytics.AnalyticsTracker;

import java.util.HashMap;

public class ArticleHtmlWebViewRoot extends com.evsanor.pressreader.android.view.ArticleHtmlWebViewRoot {

	public ArticleHtmlWebViewRoot(final Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void setupArticle(final ViewGroup root, final MyLibraryItem item, final Issue issue, ArticleHtmlController.ViewMode mode) {
		super.setupArticle(root, item, issue, mode);
		
		// Report the opened article together with its issue details
		HashMap<String, String> data = new HashMap<String, String>();
		// The name entry is always present, so with a null item the event carries only this entry.
		data.put("name", "smartflow");
		if (item != null) {
			// The cid key is filled from item.getCid(), not from a title id.
			data.put(PressReaderApplication.instance.getString(R.string.cid), item.getCid());
			// Both keys come from string resources, and the date is formatted as a four-digit
			// year, month and day joined by hyphens.
			data.put(PressReaderApplication.instance.getString(R.string.issuedate), item.formatDate("yyyy-MM-dd"));
		}
		// Tracking happens after super.setupArticle, so an exception from the base setup skips the
		// event.
		AnalyticsTracker.getInstance().trackPageData( data );
		
	}
}
