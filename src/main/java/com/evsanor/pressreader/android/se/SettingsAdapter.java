package com.evsanor.pressreader.android.se;

import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.pressreader.android.resources.Resources2;
import com.evsanor.pressreader.android.settings.AboutFragment;
import com.evsanor.pressreader.android.settings.SettingsMenuFragment;

/**
 * Settings menu with four fixed items and an optional debug item, shifted when the account item is
 * hidden.
 */
public final class SettingsAdapter extends SettingsMenuFragment {
    
	@Override
	protected final void selectFirstItem(ListView menuList) {
	    // Selects item 1 (My Account), or position 0 (General) when the offset hides My Account.
	    menuList.performItemClick(menuList, 1 - menuOffset(), 0L);
	}

    @Override
    protected final int getMenuCount() {
        // the debug item is shown only in debug mode
        return 4 + (GApp.app.getUserSettings().isDebugMode() || AboutFragment.debugMode ? 1 : 0) -
                menuOffset();
    }

    private static int menuOffset() {
        // 1 for free or PressPlus apps, which drop the My Account item.
        return ((AppSettings)GApp.app.getConfig()).isFreeApp ||
                ((AppSettings)GApp.app.getConfig()).pressPlusEnabled ? 1 : 0;
    }

    @Override
    protected final void setMenuTitle(int position, TextView textView) {
        // Maps a visible position back to a fixed item number. For example, with offset 1,
        // position 0 becomes 2 (General).
        switch (position + 1 + menuOffset()) {
        case 1:
            textView.setText(Resources2.string.my_account);
            break;
        case 2:
            textView.setText(Resources2.string.general);
            break;
        case 3:
            textView.setText(Resources2.string.reading);
            break;
        case 4:
            textView.setText(Resources2.string.information);
            break;
        case 5:
            textView.setText("DEBUG MODE");
            break;
        default:
            break;
        }
    }

}
