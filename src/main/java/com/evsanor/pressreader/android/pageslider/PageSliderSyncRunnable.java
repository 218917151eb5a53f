/*
 * Runs two slider refreshes in order: re-centring the section labels, then regrouping pages by
 * section.
 */
package com.evsanor.pressreader.android.pageslider;

final class PageSliderSyncRunnable implements Runnable {
    final PageSliderView view;

    PageSliderSyncRunnable(PageSliderView pageSliderView) {
        this.view = pageSliderView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.view.centerSections();
        this.view.groupPagesBySection();
    }
}
