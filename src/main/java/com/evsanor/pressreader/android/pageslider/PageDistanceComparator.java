/*
 * Orders page-slider row pairs by how close they sit to a fixed current page. Each row is ranked
 * by the nearer of its two pages, so sorting puts the nearest rows first.
 */
package com.evsanor.pressreader.android.pageslider;

import java.util.Comparator;

/**
 * Compares rows according to distance to the current page
 */
final class PageDistanceComparator implements Comparator {
    final int currentPage;
    final PageSliderView slider;

    PageDistanceComparator(PageSliderView slider, int currentPage) {
        this.slider = slider;
        this.currentPage = currentPage;
    }

    public final int compare(Object lhs, Object rhs) {
        PageSliderPagesRowPair lhsRow = (PageSliderPagesRowPair) lhs;
        PageSliderPagesRowPair rhsRow = (PageSliderPagesRowPair) rhs;

        int lhsDistance = distanceTo(lhsRow);
        int rhsDistance = distanceTo(rhsRow);

        // Sorts by ascending distance. For example, with currentPage 10, a row holding pages 12
        // and 13 scores 2 and sorts before a row holding 6 and 7, which scores 3.
        return lhsDistance == rhsDistance ? 0 : lhsDistance > rhsDistance ? 1 : -1;
    }

    private int distanceTo(PageSliderPagesRowPair row) {
        int minDistance = -1;
        if (row.page != null)
            minDistance = Math.abs(row.page.pageNumber - currentPage);

        if (row.nextPage != null)
            minDistance = Math.min(minDistance, Math.abs(row.nextPage.pageNumber - currentPage));

        return minDistance;
    }
}
