/*
 * Installs a batch of prepared row pairs into the slider. The container is emptied, each pair's
 * two rows get the shared click listener and the pair is added. The slider is then marked ready,
 * centred on the current page and shown.
 */
package com.evsanor.pressreader.android.pageslider;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

final class RowsUpdateRunnable implements Runnable {
    final PageSliderView sliderView;
    final View.OnClickListener listener;
    final ArrayList pairs;

    RowsUpdateRunnable(PageSliderView pageSliderView, ArrayList arrayList, View.OnClickListener onClickListener) {
        this.sliderView = pageSliderView;
        this.pairs = arrayList;
        this.listener = onClickListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Existing pairs are removed first, so a rebuild does not duplicate cells.
        this.sliderView.pagesLayout.scrollChild.removeAllViews();
        Iterator it = this.pairs.iterator();
        while (it.hasNext()) {
            PageSliderPagesRowPair pageSliderPagesRowPair = (PageSliderPagesRowPair) it.next();
            // Both rows must still be present, so the pairs must not have been released.
            pageSliderPagesRowPair.pages.setOnClickListener(this.listener);
            pageSliderPagesRowPair.pagesNext.setOnClickListener(this.listener);
            this.sliderView.pagesLayout.scrollChild.addView(pageSliderPagesRowPair);
        }
        // Clearing the list after adding stops the caller's list from holding the views.
        this.pairs.clear();
        // Centring runs after the views are added and the slider is marked ready, and the slider
        // becomes visible last.
        PageSliderView.markPagesReady(this.sliderView);
        PageSliderView.centerOnCurrentPage(this.sliderView);
        this.sliderView.setVisibility(View.VISIBLE);
    }
}
