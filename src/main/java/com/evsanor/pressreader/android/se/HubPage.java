/*
 * Main hub view of the local store. It adds a vertical RSS panel whose visibility depends on the
 * config and replaces the action bar title with a custom centered title view. For the
 * LA_NACION_GROUP publisher, it narrows the fetched newspapers to those in the default service's
 * bundles. Catalog updates trigger a refresh posted to this view.
 */
package com.evsanor.pressreader.android.se;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.SleepTimerActivity;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.localstore.DownloadedIssues;
import com.evsanor.pressreader.android.localstore.LocalStoreMain;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.se.bundles.BundleCache;
import com.evsanor.pressreader.android.se.view.rss.RssVerticalView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HubPage extends LocalStoreMain {

	private RssVerticalView rssView;
	
	public HubPage(Context context, DownloadedIssues downloadedIssues) {
		super(context, downloadedIssues);
		rssView = (RssVerticalView) contentView.findViewById(R.id.rss_vertical_view);
		if (rssView != null) {
			rssView.setImageLoaderManager(bitmapCache);
			AppSettings appCfg = (AppSettings) GApp.instance.getConfig();
			// The panel shows only when RSS is supported and the RSS URL is not empty. Otherwise
			// it is gone and takes no space.
			rssView.setVisibility(appCfg.rssSupported && !IntParser.isEmpty(appCfg.rssUrl) ? View.VISIBLE : View.GONE);
		}
	}	
	
	
	@Override
	public final void initTooltip() {
		// Marks the accordion tooltip as already shown before the parent sets up tooltips.
		GApp.instance.getSettings().markTipShown("localstore_accordion_tools_invisibility");
		super.initTooltip();
	}

	@Override
	public String[] getMainSections() {
		// Fixed section ids, returned in this order.
		return new String[] { "8", "2", "7", "9"};
	}
	
	@Override
	public final void onItemsUpdated(CatalogManager manager, boolean fromCache, List<Publication> items) {
		super.onItemsUpdated(manager, fromCache, items);
		// Posts the refresh so it runs on the view's message queue after the parent has handled
		// the update.
		post(new HubPageRefresher(this));
	}
	
	@Override
	public int getLeftPanelWidth() {
		// Is 0 when the layout has no RSS view, and also before layout has given the panel a
		// width.
		return rssView == null ? 0 : rssView.getWidth();
	}

	@Override
	public final void updateBreadcrumbs() {
		
		// The view's context must be a SleepTimerActivity, because the support action bar comes
		// from its delegate.
		SleepTimerActivity hubActivity = ((SleepTimerActivity)getContext());
		final android.support.v7.app.ActionBar actionBar = hubActivity.getDelegate().getSupportActionBar();
		if (actionBar != null) {
			// The built-in title is turned off and the custom view takes its place. Without a
			// support action bar, nothing changes.
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			
			LinearLayout customView = new LinearLayout(getContext());
			customView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			String title = PressReaderApplication.instance.getString(R.string.local_store_title);
			
			TextView titleTextView = new TextView(getContext());
			titleTextView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			titleTextView.setBackgroundResource(R.drawable.abc_item_background_holo_dark);
			titleTextView.setGravity(Gravity.CENTER);			
			
			titleTextView.setTextAppearance(getContext(), R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
			titleTextView.setTextColor(getResources().getColor(R.color.white));
						
			titleTextView.setPadding(getResources().getDimensionPixelOffset(R.dimen.default_padding), 0,
					getResources().getDimensionPixelOffset(R.dimen.default_padding), 0);

			titleTextView.setText(title);
			customView.addView(titleTextView);

			actionBar.setCustomView(customView);
		}
	}
	
	@Override
	public final List<Publication> fetchNewspapers(PressReaderApplication instance, NewspaperFilter filter) {
		List<Publication> filtered = super.fetchNewspapers(instance, filter);
			
		Set<String> bundleTitles = new HashSet<String>();
		if (((AppSettings) GApp.instance.getConfig()).publisher == AppSettings.Publisher.LA_NACION_GROUP) {
			Service defaultService = ServiceRepository.getDefaultService();
			// Bundles are created for the default service before they are looked up by its id.
			BundleCache.createUncached(defaultService);
			List<Bundle2> bundes = Bundle2.findBundlesByService(defaultService.id);
			for (Bundle2 bundle2 : bundes) {
				bundleTitles.addAll(bundle2.publicationIds);
			}
		}
		
		// When no ids were collected, either for other publishers or because the bundles list no
		// publications, the parent's list is returned unchanged.
		if (!bundleTitles.isEmpty()){
			List<Publication> bundlePublications = new ArrayList<Publication>();
			for (Publication publication : filtered) {
				// Keeps parent order. Example: bundle ids {a, b} with fetched [a, c, b] give [a,
				// b].
				if (bundleTitles.contains(publication.cid)) {
					bundlePublications.add(publication);
				}
			}
			filtered = bundlePublications;
		}
			
		return filtered;
	}
		
}
