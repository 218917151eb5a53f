/*
 * Opens the article context menu for the article now playing, at window position 0,0, when the
 * current item is clicked.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class RadioCurrentItemClickListener implements View.OnClickListener {
    final Radio radio;

    RadioCurrentItemClickListener(Radio radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens until the newspaper and its layout exist. The click is recorded as an
        // interaction time, and if the layout finds no article with the current article's id, no
        // menu is shown.
        if (this.radio.newspaper != null && this.radio.newspaper.layout != null) {
            this.radio.lastInteraction = System.currentTimeMillis();
            this.radio.selectedArticle = this.radio.newspaper.layout.findArticle(this.radio.issue.getArticle(this.radio.issue.currentSection, this.radio.issue.currentArticle).articleIdLong);
            if (this.radio.selectedArticle != null) {
                this.radio.articlePopup.showContextMenu(this.radio.selectedArticle, 0, 0, null, this.radio.popupOptions);
            }
        }
    }
}
