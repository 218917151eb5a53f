/*
 * Runnable that, on tablets, syncs the filter panel's list width to the configured menu item
 * width. It then ends the loading state and either slides the panel out or scrolls the list to the
 * top.
 */
package com.evsanor.pressreader.android.localstore;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.core.settings.ScreenUtils;

final class LayoutUpdateTask implements Runnable {
    final LocalStoreDetailedListBase base;

    LayoutUpdateTask(LocalStoreDetailedListBase base) {
        this.base = base;
    }

    @Override
    public final void run() {
        // Read before the layout changes, and used to choose the final step.
        boolean enabled = base.filterPanel.enabled;
        ListSlideController listSlide = base.filterPanel;

        if (ScreenUtils.isTablet()) {
            int menuItemWidth = listSlide.settings.getMenuItemWidth();
            // Layout is only touched when the width differs, so requestLayout runs only on a
            // change.
            if (menuItemWidth != listSlide.listLayout.getLayoutParams().width) {
                listSlide.listLayout.getLayoutParams().width = menuItemWidth;
                ((LinearLayout.LayoutParams) listSlide.listLayout.getCurrentList().getLayoutParams()).width = listSlide.listLayout.getLayoutParams().width;
                if (((RelativeLayout.LayoutParams) listSlide.listLayout.getLayoutParams()).leftMargin < 0) {
                    // A panel with a negative left margin is moved to minus twice the width; with
                    // width 300 that is -600.
                    listSlide.moveTo(-2 * menuItemWidth);
                }

                listSlide.listLayout.requestLayout();
            }
        }

        // Loading ends whether or not the panel was resized.
        base.setLoadingState(false, true);
        if (enabled) {
            base.filterPanel.slideOut();
        } else {
            base.scrollListToTop();
        }

    }
}
