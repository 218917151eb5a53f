package com.evsanor.pressreader.android;

import android.view.View;

final class RadioCurrentItemClickListener implements View.OnClickListener {
    final Radio radio;

    RadioCurrentItemClickListener(Radio radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(View v) {
        // Without featured sections, the click does nothing.
        if (this.radio.publication.featuredSections != null) {
            this.radio.lastInteraction = System.currentTimeMillis();
            // Finds the article for the current issue position; it may not be found.
            this.radio.selectedArticle = this.radio.publication.featuredSections.findById(this.radio.issue.getArticle(this.radio.issue.currentSection, this.radio.issue.currentArticle).articleIdLong);
            if (this.radio.selectedArticle != null) {
                this.radio.articlePopup.show(this.radio.selectedArticle);
            }
        }
    }
}
