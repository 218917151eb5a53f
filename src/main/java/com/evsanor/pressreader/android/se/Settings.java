/*
 * Settings screen that sends a page view on creation and supplies its own presenter and menu
 * adapter. It maps a list position to a section. The position is shifted by one when the app is
 * free or the press-plus feature is on, so each list layout reaches the same target numbers. The
 * chosen fragment and title then go to `showFragment`.
 */
package com.evsanor.pressreader.android.se;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.se.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.settings.AboutFragment;
import com.evsanor.pressreader.android.settings.DebugSettingsFragment;
import com.evsanor.pressreader.android.settings.ReadingFragment;
import com.evsanor.pressreader.android.settings.SettingsFragment;
import com.evsanor.pressreader.android.settings.SettingsFragment2;
import com.evsanor.pressreader.android.settings.SettingsMenuFragment;

public class Settings extends com.evsanor.pressreader.android.Settings {

    @Override
	protected final SettingsFragment createPresenter() {
		return new SettingsFragment();
	}

    @Override
    protected final SettingsMenuFragment createPreferenceAdapter() {
        return new SettingsAdapter();
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        AnalyticsTracker.getInstance().trackPage("name", "settings");
    }

	@Override
	public final void selectSection(ListView list, int position) {
		Fragment targetFragment = null;
		// Default title, kept for the debug section and for any target with no case.
		int titleId = R.string.main_settings;


		AppSettings settings = (AppSettings)GApp.instance.getConfig();
		boolean haveSignedIn = settings.isFreeApp || settings.pressPlusEnabled;

		// Example: position 1 maps to target 2 (general) when shifted, but to target 1 (main
		// screen) when not.
		int target = position + (haveSignedIn ? 1 : 0);
		switch(target) {
			case 1:
                // Opens the main screen, then clicks item 1 in the list, which selects a section
                // again through the list's click handling.
                startActivity(GApp.instance.getIntentFactory().createMainIntent());
                list.performItemClick(list, 1, 0);
                break;
			case 2: //general
				targetFragment = new SettingsFragment2();
				titleId = R.string.general;
				break;
			case 3:	//reading
				targetFragment = new ReadingFragment();
				titleId = R.string.reading;
				break;
			case 4: //general info
				targetFragment = new AboutFragment();
				titleId = R.string.general_information;
				break;
			case 5:
				targetFragment = new DebugSettingsFragment();
				break;
		}
		// Called for every target; when no fragment was chosen it receives null with the default
		// title.
		showFragment(targetFragment, titleId);
	}
}
