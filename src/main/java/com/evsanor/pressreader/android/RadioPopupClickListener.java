/*
 * Shows the article context menu for the article now playing, anchored at the clicked view's
 * top-left corner in window coordinates.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class RadioPopupClickListener implements View.OnClickListener {
    final Radio radio;

    RadioPopupClickListener(Radio radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(View v) {
        // Requires a loaded newspaper layout. The click records an interaction time, and the menu
        // appears only when the layout finds the current article by id.
        if (this.radio.newspaper != null && this.radio.newspaper.layout != null) {
            this.radio.lastInteraction = System.currentTimeMillis();
            this.radio.selectedArticle = this.radio.newspaper.layout.findArticle(this.radio.issue.getArticle(this.radio.issue.currentSection, this.radio.issue.currentArticle).articleIdLong);
            if (this.radio.selectedArticle != null) {
                int[] location = new int[2];
                // Fills location with the view's x and y in the window, which then place the menu.
                v.getLocationInWindow(location);
                this.radio.articlePopup.showContextMenu(this.radio.selectedArticle, location[0], location[1], null, this.radio.popupOptions);
            }
        }
    }
}
