/*
 * Settings menu with up to five entries: My account, General, Reading, Information and a debug
 * entry. menuOffset hides My account for free or PressPlus builds by shifting positions by one,
 * and every method applies that same shift.
 */
package com.evsanor.pressreader.android.se;

import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.settings.AboutFragment;
import com.evsanor.pressreader.android.settings.SettingsMenuFragment;

public final class SettingsAdapter extends SettingsMenuFragment {
    
	@Override
	public final void selectFirstItem(ListView menuList) {
	    // Position 1 - offset is always General. That is position 1 with no offset, and position 0
	    // when My account is hidden.
	    menuList.performItemClick(menuList, 1 - menuOffset(), 0L);
	}

    /**
     * Four base entries plus the debug entry, minus the hidden My account. For example, a free app
     * without debug shows 3.
     */
    @Override
    public final int getMenuCount() {
        // the debug item is shown only in debug mode
        return 4 + (GApp.instance.getSettings().isDebugMode() || AboutFragment.debugMode ? 1 : 0) -
                menuOffset();
    }

    /**
     * Returns 1 when the app is free or PressPlus is enabled, else 0. It casts the config, so the
     * config must be this AppSettings.
     */
    private static int menuOffset() {
        return ((AppSettings)GApp.instance.getConfig()).isFreeApp ||
                ((AppSettings)GApp.instance.getConfig()).pressPlusEnabled ? 1 : 0;
    }

    @Override
    public final void setMenuTitle(int position, TextView textView) {
        // Maps a list position to a fixed entry. With offset 1, position 0 becomes case 2,
        // General.
        switch (position + 1 + menuOffset()) {
        case 1:
            textView.setText(R.string.my_account);
            break;
        case 2:
            textView.setText(R.string.general);
            break;
        case 3:
            textView.setText(R.string.reading);
            break;
        case 4:
            textView.setText(R.string.information);
            break;
        case 5:
            textView.setText("DEBUG MODE");
            break;
        default:
            break;
        }
    }

}
