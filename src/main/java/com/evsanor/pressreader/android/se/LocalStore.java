package com.evsanor.pressreader.android.se;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;
import com.evsanor.pressreader.android.localstore.FilterState;
import com.evsanor.pressreader.android.localstore.LocalStoreMain;
import com.evsanor.pressreader.android.res.Resources2;

import java.util.List;

public class LocalStore extends com.evsanor.pressreader.android.LocalStore {
	@Override	
	protected final com.evsanor.pressreader.android.localstore.LocalStoreDetailedList createDetailedList(FilterState filterState) {
		return new LocalStoreDetailedList(this, catalogModel, filterState); 
	}
	
	@Override
	protected final void resetSleepTimer() {	
		GApp.instance.ensureCatalog();
		// Opens the downloaded-issues library only when the catalog holds at least one newspaper.
		if(NewspaperDao.countFiltered(new NewspaperFilter(NewspaperFilter.FilterType.All)) > 0) {
			final Intent view = GApp.instance.getIntentFactory().filteredLibraryIntent(NewspaperFilter.FilterType.Downloaded);
			startActivity(view);
		}
	}

	@Override
	protected final int getMenuResId() {
		return Resources2.menu.local_store;
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);
		// The item is hidden and then the reference cleared, so later code sees null rather than
		// toggling it back.
		downloadedMenuItem.setVisible(false);
		downloadedMenuItem = null;
		
		menu.findItem(Resources2.id.menu_search).setVisible(false);
		// Profile is hidden in the free app.
		menu.findItem(Resources2.id.menu_profile).setVisible(!((AppSettings)GApp.instance.getConfig()).isFreeApp);
		return ret;
	}
	
	@Override
	protected final boolean getRemainingSleepMillis() {		
		return false;
	}

	@Override
	protected final boolean isSingleEntry(List<Publication> publications) {
		return false;
	}

	@Override
	protected final com.evsanor.pressreader.android.localstore.LocalStoreMain getSleepTimeout() {
		// Returns a fresh hub page built on the catalog model.
		return new HubPage(LocalStore.this, catalogModel); 
	}

	@Override
	protected final void refreshTopView() {
		View topView = viewFlipper.getCurrentView();
		// Only views that are LocalStoreMain pages refresh their breadcrumbs.
		if (topView instanceof LocalStoreMain) {
			((LocalStoreMain)topView).updateBreadcrumbs();
		}
	}

	
	
	
}
