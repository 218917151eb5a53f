package com.evsanor.pressreader.android;

import android.view.View;

final class RadioPopupClickListener implements View.OnClickListener {
    final Radio radio;

    RadioPopupClickListener(Radio radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(View v) {
        if (this.radio.publication.featuredSections != null) {
            this.radio.lastInteraction = System.currentTimeMillis();
            this.radio.selectedArticle = this.radio.publication.featuredSections.findById(this.radio.issue.getArticle(this.radio.issue.currentSection, this.radio.issue.currentArticle).articleIdLong);
            if (this.radio.selectedArticle != null) {
                // The popup is placed at the clicked view's position in the window.
                int[] location = new int[2];
                v.getLocationInWindow(location);
                this.radio.articlePopup.showAt(this.radio.selectedArticle, location[0], location[1], null, this.radio.popupOptions);
            }
        }
    }
}
