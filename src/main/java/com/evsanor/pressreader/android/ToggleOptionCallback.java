/*
 * Menu handler that closes its popup, flips the show-highlight-full-screen setting and redraws the
 * active render view.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.ToolbarPopup;

final class ToggleOptionCallback implements MenuItem2.MenuItemClickListener {
    final NewspaperView view;
    final ToolbarPopup menu;

    @Override
    public final void onItemClick(MenuItem2 menuitem2, int i) {
        menu.dismiss();
        // The current value is read straight from the showHighlightFullScreen field, and its
        // negation is written back through the setter.
        PressReaderApplication.instance.getSettings().setShowHighlightFullScreen(!PressReaderApplication.instance.getSettings().showHighlightFullScreen);
        BaseRenderView basereaderview = view.getActiveRenderView();
        // With no active render view, only the setting changes.
        if (basereaderview != null)
            basereaderview.invalidate();
    }

    ToggleOptionCallback(NewspaperView newspaperview, ToolbarPopup toolbarpopup) {
        view = newspaperview;
        menu = toolbarpopup;
    }
}
