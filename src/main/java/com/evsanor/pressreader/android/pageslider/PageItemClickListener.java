/*
 * Handles taps on a page item. Tapping the selected page toggles the slider. Tapping any other
 * page makes it current and scrolls it into view; when its number differs from the old page, it is
 * also saved and announced later.
 */
package com.evsanor.pressreader.android.pageslider;

import android.view.View;

final class PageItemClickListener implements View.OnClickListener {
    final PageSliderView slider;

    PageItemClickListener(PageSliderView slider) {
        this.slider = slider;
    }

    public final void onClick(View v) {
        PageLabelHolder item = (PageLabelHolder) v.getTag();
        boolean isVisible = PageSliderView.isViewVisible(slider.pagesLayout);

        if (item.selected) {
            slider.setSliderVisible(!isVisible, false);
        } else {
            // Read before currentPage is overwritten, for the change check below.
            int prevPageIndex = slider.getCurrentPage().pageNumber;
            slider.currentPage = item.pageInfo;
            if (!(slider.currentPage == null || prevPageIndex == slider.currentPage.pageNumber)) {
                slider.model.libraryItem.setCurrentPage(item.pageInfo.pageNumber);
                // Waits 100 ms when the strip is already visible and 1000 ms otherwise before
                // DeferredUpdateRunnable notifies the listener.
                slider.handler.postDelayed(new DeferredUpdateRunnable(this), isVisible ? (long) 100 : (long) 1000);
            }
            slider.titleView = slider.sectionLayout.scrollView;
            PageSliderView.ensureCurrentPageVisible(slider);
            slider.setSliderVisible(true, false);
        }
    }
}
