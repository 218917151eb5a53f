/*
 * Local store activity for this app variant. It supplies the hub page as the main view and a
 * detailed list that never loads more. It hides the downloaded, search and, for free apps, profile
 * menu items, and refreshes breadcrumbs when the current view is a local store main view.
 */
package com.evsanor.pressreader.android.se;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;
import com.evsanor.pressreader.android.localstore.FilterState;
import com.evsanor.pressreader.android.localstore.LocalStoreMain;
import com.evsanor.pressreader.android.R;

import java.util.List;

public class LocalStore extends com.evsanor.pressreader.android.LocalStore {
	@Override	
	public final com.evsanor.pressreader.android.localstore.LocalStoreDetailedList createDetailedList(FilterState filterState) {
		return new LocalStoreDetailedList(this, catalogModel, filterState); 
	}
	
	@Override
	public final void openOfflineLibrary() {	
		GApp.instance.getNewspaperDao();
		// The library opens only when the catalog has at least one newspaper under the All filter.
		// It then opens filtered to Downloaded.
		if(NewspaperDao.countFiltered(new NewspaperFilter(NewspaperFilter.FilterType.All)) > 0) {
			final Intent view = GApp.instance.getIntentFactory().filteredLibraryIntent(NewspaperFilter.FilterType.Downloaded);
			startActivity(view);
		}
	}

	@Override
	public final int getMenuResId() {
		return R.menu.local_store;
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);
		// The downloaded item is hidden and the field cleared after the parent has created the
		// menu and assigned it.
		downloadedMenuItem.setVisible(false);
		downloadedMenuItem = null;
		
		menu.findItem(R.id.menu_search).setVisible(false);
		// The profile item is visible only when the app is not a free app.
		menu.findItem(R.id.menu_profile).setVisible(!((AppSettings)GApp.instance.getConfig()).isFreeApp);
		return ret;
	}
	
	@Override
	public final boolean isLocalStore() {		
		// Always reports that this is not the local store mode, and isSingleEntry below is always
		// false.
		return false;
	}

	@Override
	public final boolean isSingleEntry(List<Publication> publications) {
		return false;
	}

	@Override
	public final com.evsanor.pressreader.android.localstore.LocalStoreMain createMainView() {
		// HubPage is built on this activity and the catalog model.
		return new HubPage(LocalStore.this, catalogModel); 
	}

	@Override
	public final void refreshTopView() {
		View topView = viewFlipper.getCurrentView();
		// Breadcrumbs are only refreshed when the flipper's current view is a LocalStoreMain, such
		// as HubPage.
		if (topView instanceof LocalStoreMain) {
			((LocalStoreMain)topView).updateBreadcrumbs();
		}
	}

	
	
	
}
