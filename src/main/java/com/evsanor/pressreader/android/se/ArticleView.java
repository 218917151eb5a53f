/*
 * Shows the shared article screen and, once the parent has set it up, sends this article's page
 * data to the analytics tracker.
 */
package com.evsanor.pressreader.android.se;

import android.os.Bundle;

import com.evsanor.pressreader.android.se.analytics.AnalyticsTracker;

public class ArticleView extends com.evsanor.pressreader.android.ArticleView
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        AnalyticsTracker.getInstance().trackPageData(new ArticleTrackingParams(this));
 	}
	
}
