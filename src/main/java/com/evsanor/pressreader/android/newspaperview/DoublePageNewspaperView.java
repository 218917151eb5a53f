/*
 * Keeps a spread of two page holders, one per side, and swaps it for a new one when the page
 * changes or a flip ends. setCurrentPage reloads the current spread in place and resets zoom only
 * when the page leaves the spread or a flip has just finished. flipPage builds the incoming spread
 * in nextSpread and starts the animation. That spread becomes an incoming one, which blocks
 * further flips until setCurrentPage clears it.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.evsanor.pressreader.android.core.pagedata.PageInfo;

/**
 * Shows a spread: a left and a right page side by side (the first and last pages may stand
 * alone on their side), zoomed by pinch or double tap, turned by a horizontal fling.
 */
public class DoublePageNewspaperView extends BaseRenderView {

    /**
     * The two halves of a spread; a half without a page stays empty.
     */
    static final class Spread {
        final PageHolder leftPage;
        final PageHolder rightPage;

        Spread(PageHolder leftPage, PageHolder rightPage) {
            this.leftPage = leftPage;
            this.rightPage = rightPage;
        }

        /**
         * Both halves always hold a PageHolder, even an empty one, so releasing needs no null
         * checks.
         */
        void release() {
            this.leftPage.release();
            this.rightPage.release();
        }

        /**
         * Compares by identity, so a different PageInfo object for the same page counts as outside
         * the spread; a null page is never contained.
         */
        boolean contains(PageInfo page) {
            return page != null && (this.leftPage.page == page || this.rightPage.page == page);
        }
    }

    Spread currentSpread;
    /**
     * During a flip this holds the incoming spread; once it is the same object as currentSpread,
     * the next setCurrentPage treats it as a finished flip.
     */
    Spread nextSpread;

    public DoublePageNewspaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.currentSpread = new Spread(new PageHolder(this), new PageHolder(this));
        this.gestureDetector.setOnDoubleTapListener(new DoublePageGestureListener(this));
        this.scaleDetector = new DoublePageScaleDetector(this, context, this.scaleListener);
    }

    /**
     * NewspaperView's single-page checks read false here: spreads, labelled with both numbers.
     */
    @Override
    public boolean isSinglePage() {
        return false;
    }

    @Override
    public void setCurrentPage(PageInfo page) {
        if (page == null) {
            return;
        }
        stopScrolling();
        // A finished flip resets the zoom even when the page is already in the spread.
        boolean flipped = this.nextSpread != null && this.nextSpread == this.currentSpread;
        // An incoming spread that never became current is released here so its holders are not
        // left behind.
        if (this.nextSpread != null && this.nextSpread != this.currentSpread) {
            this.nextSpread.release();
        }
        this.nextSpread = null;
        // The holders are rebuilt whenever their kind (TileManager or not) no longer matches
        // isPdfMode(), so the mode and the holders always agree before loading.
        if (this.currentSpread.leftPage instanceof TileManager != isPdfMode()) {
            this.currentSpread.release();
            this.currentSpread = new Spread(createHolder(), createHolder());
        }
        // This must be computed before loadSpread, because afterwards the spread always contains
        // the page.
        boolean changed = !this.currentSpread.contains(page);
        loadSpread(this.currentSpread, page);
        // Paging inside the same spread, such as from its left to its right page, keeps the user's
        // zoom and scroll.
        if (changed || flipped) {
            this.zoomScale = this.fitScale;
            this.offsetX = 0.0F;
            this.offsetY = 0.0F;
            updateFitScale();
        }
        onPageShown(page);
    }

    /**
     * Fills a spread with the page and its partner: a left page pairs with the page after it in
     * reading order, a right page with the one before.
     */
    private void loadSpread(Spread spread, PageInfo page) {
        PageInfo left;
        PageInfo right;
        // For left page 4: if page 5 is a right page, the spread is 4 and 5, otherwise 4 stands
        // alone. For right page 5: page 4 is its partner only if it is a left page.
        if (page.isLeftPage()) {
            left = page;
            right = page.getNext();
            if (right != null && !right.isRightPage()) {
                right = null;
            }
        } else {
            right = page;
            left = page.getPrevious();
            if (left != null && !left.isLeftPage()) {
                left = null;
            }
        }
        loadPage(spread.leftPage, left);
        loadPage(spread.rightPage, right);
    }

    @Override
    PageHolder[] getHolders() {
        return new PageHolder[]{this.currentSpread.leftPage, this.currentSpread.rightPage};
    }

    @Override
    PageHolder[] getIncomingHolders() {
        return this.nextSpread != null && this.nextSpread != this.currentSpread
                ? new PageHolder[]{this.nextSpread.leftPage, this.nextSpread.rightPage} : null;
    }

    @Override
    float getContentTop() {
        return 0.0F;
    }

    @Override
    boolean flipPage(boolean forward) {
        // Only one flip runs at a time; a second fling is refused until the incoming spread is
        // gone.
        if (getIncomingHolders() != null) {
            return false;
        }
        PageInfo page = firstPage(getHolders());
        // This steps past every page of the current spread. For spread 2 and 3 flipped forward it
        // goes 2, 3, 4, and page 4 starts the next spread.
        while (page != null && this.currentSpread.contains(page)) {
            page = forward ? page.getNext() : page.getPrevious();
        }
        if (page == null) {
            return false;
        }
        this.nextSpread = new Spread(createHolder(), createHolder());
        loadSpread(this.nextSpread, page);
        // In right-to-left reading a forward flip animates the other way.
        startFlip(getIncomingHolders(), forward != this.rightToLeft, new PageFlipAnimationListener2(this));
        return true;
    }

    boolean handleTap(PageRenderer renderer, float x, float y, boolean smartZoom, boolean insidePage) {
        // A tap with y above zero is never treated as inside the page.
        return tapPage(renderer, x, y, smartZoom, insidePage && y >= 0.0F);
    }

    boolean handleDoubleTap(Spread spread, float targetZoom, Animation.AnimationListener endListener, float screenX, float screenY, Runnable onZoomed) {
        // Refuses only when both halves are empty; one page is enough to zoom.
        if (spread == null || spread.leftPage.page == null && spread.rightPage.page == null) {
            return false;
        }
        boolean zoomed = zoomAt(targetZoom, screenX, screenY, endListener);
        if (onZoomed != null) {
            // The callback is posted 250 ms later whether or not zoomAt reports a zoom.
            postDelayed(onZoomed, 250L);
        }
        return zoomed;
    }

    /**
     * A double tap on pages that cannot zoom acts as a tap: the bars show or hide.
     */
    void onZoomUnavailable() {
        if (getListener() != null) {
            getListener().onContentTap();
        }
    }
}
