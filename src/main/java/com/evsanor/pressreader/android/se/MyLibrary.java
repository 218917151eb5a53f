/*
 * Library screen that builds its layout in the mode passed through the launching intent. It
 * reports a page view once created and trims the options menu. The search item and the base
 * class's `menuItem` are always hidden, while the profile item shows only in the non-free app.
 */
package com.evsanor.pressreader.android.se;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.se.analytics.AnalyticsTracker;

import java.io.Serializable;

public class MyLibrary extends com.evsanor.pressreader.android.MyLibrary {

	@Override
	protected final com.evsanor.pressreader.android.mylibrary.MyLibraryLayout createLayout(String title, String version) {
		// The `mode` extra is null when absent; a null cast to `FilterType` stays null.
		Serializable modeExtra = getIntent().getSerializableExtra("mode");
		NewspaperFilter.FilterType filterMode = (NewspaperFilter.FilterType) modeExtra;
		// Attributes are passed as null because the layout is built in code, not inflated.
		return new com.evsanor.pressreader.android.se.MyLibraryLayout(this, null, actionHandler, title, version, filterMode);
	}

	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        AnalyticsTracker.getInstance().trackPage("name", "my library");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean val = super.onCreateOptionsMenu(menu);
        menuItem.setVisible(false);
        // The field is cleared after hiding, so later code in this activity no longer reaches that
        // item through it.
        menuItem = null;

        MenuItem localMenu = menu.findItem(R.id.menu_search);
        localMenu.setVisible(false);

        localMenu = menu.findItem(R.id.menu_profile);
        // `isFreeApp` true hides the profile entry; false shows it.
        localMenu.setVisible(!((AppSettings) GApp.instance.getConfig()).isFreeApp);
        return val;
    }
}
