/*
 * Menu handler that closes its popup, flips single-tap zoom and recreates the activity so the new
 * mode applies. AutoShowMenuRunnable hides the bars only while this setting is on.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.ToolbarPopup;

final class ToggleSettingCallback implements  MenuItem2.MenuItemClickListener {
	final NewspaperView view;
	final ToolbarPopup menu;
	
    @Override
    public final void onItemClick(MenuItem2 menuitem2, int i) {
        menu.dismiss();
        PressReaderApplication.instance.getSettings().setSingleTapZoom(!PressReaderApplication.instance.getSettings().isSingleTapZoom());
        view.recreate();
    }

    ToggleSettingCallback(NewspaperView newspaperview, ToolbarPopup toolbarpopup) {
        view = newspaperview;
        menu = toolbarpopup;
    }
}
