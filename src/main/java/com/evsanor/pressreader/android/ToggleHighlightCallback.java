/*
 * Menu handler that closes its popup, flips the smart-zoom setting and redraws the active render
 * view so the change shows at once.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.ToolbarPopup;

final class ToggleHighlightCallback implements MenuItem2.MenuItemClickListener {
	final NewspaperView view;
	final ToolbarPopup menu;
	
    @Override
    public final void onItemClick(MenuItem2 menuitem2, int i) {
        menu.dismiss();
        PressReaderApplication.instance.getSettings().setSmartZoom(!PressReaderApplication.instance.getSettings().isSmartZoom());
        BaseRenderView basereaderview = view.getActiveRenderView();
        // When there is no active render view, only the setting changes.
        if (basereaderview != null)
            basereaderview.invalidate();
    }

    ToggleHighlightCallback(NewspaperView newspaperview, ToolbarPopup toolbarpopup) {
        view = newspaperview;
        menu = toolbarpopup;
    }
}
