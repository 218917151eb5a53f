/*
 * Handles a tap on a slider page cell. It stops the slider's timer, makes the tapped page current,
 * updates the library item and notifies the listener when the page changed, regroups sections and
 * hides the slider. When the page changed, a RowDelayedRunnable is posted 50 ms later to send the
 * dismiss callback.
 */
package com.evsanor.pressreader.android.pageslider;

import android.view.View;

final class RowClickListener implements View.OnClickListener {
    final PageSliderView sliderView;

    RowClickListener(PageSliderView pageSliderView) {
        this.sliderView = pageSliderView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PageSliderPagesRow row = (PageSliderPagesRow) view;
        this.sliderView.cancelTimer();
        // Read before currentPage is replaced, so the comparisons below test the tapped page
        // against the previous one.
        int currentPageNumber = this.sliderView.getCurrentPage().pageNumber;
        try {
            this.sliderView.currentPage = row.page;
            if (currentPageNumber != row.page.pageNumber) {
                this.sliderView.model.libraryItem.setCurrentPage(row.page.pageNumber);
                if (this.sliderView.listener != null) {
                    this.sliderView.listener.onShow();
                }
            }
            this.sliderView.titleView = this.sliderView.pagesLayout.scrollView;
            this.sliderView.groupPagesBySection();
            this.sliderView.setSliderVisible(false, false);
        } finally {
            // Placed in finally so the delayed dismiss is still scheduled if a step above throws.
            if (currentPageNumber != row.page.pageNumber) {
                this.sliderView.handler.postDelayed(new RowDelayedRunnable(this), 50L);
            }
        }
    }
}
