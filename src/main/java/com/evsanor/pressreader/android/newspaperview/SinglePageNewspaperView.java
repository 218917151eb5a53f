/*
 * Shows one page through a single holder in currentItem, with nextItem holding the incoming page
 * while a flip runs. setCurrentPage remembers the page in pageSet, reloads the holder and resets
 * zoom when the page changes or a flip has finished. fitScaleFor picks the display mode from the
 * view's shape as it computes the fit scale. getTopOffset then reads that mode to centre short
 * pages vertically.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.evsanor.pressreader.android.core.pagedata.PageInfo;

/**
 * Shows one page at a time: fitted to the view (or to its width in landscape), zoomed by pinch or
 * double tap, turned by a horizontal fling.
 */
public class SinglePageNewspaperView extends BaseRenderView {
    static final int DISPLAY_FIT_PAGE = 0;
    static final int DISPLAY_FIT_WIDTH = 1;

    /**
     * A page slot of the view: the current page, or the page coming in during a flip.
     */
    static final class Item {
        final PageHolder renderer;

        Item(PageHolder renderer) {
            this.renderer = renderer;
        }
    }

    /**
     * Replaced only when the holder kind must change to match isPdfMode().
     */
    Item currentItem;
    /**
     * Once it is the same object as currentItem, setCurrentPage treats it as a finished flip and
     * resets the zoom.
     */
    Item nextItem;
    /**
     * Holds the page last given to setCurrentPage; flipPage steps from it and getContentTop
     * measures it.
     */
    PageInfo pageSet;
    int displayMode = DISPLAY_FIT_PAGE;

    public SinglePageNewspaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.currentItem = new Item(new PageHolder(this));
        this.gestureDetector.setOnDoubleTapListener(new SinglePageGestureListener(this));
        this.scaleDetector = new SinglePageScaleDetector(this, context, this.scaleListener);
    }

    /**
     * NewspaperView's single-page checks read true here: one page on screen, with its own number.
     */
    @Override
    public boolean isSinglePage() {
        return true;
    }

    @Override
    public void setCurrentPage(PageInfo page) {
        if (page == null) {
            return;
        }
        stopScrolling();
        boolean flipped = this.nextItem != null && this.nextItem == this.currentItem;
        // An incoming item that never became current is released so its holder is not left behind.
        if (this.nextItem != null && this.nextItem != this.currentItem) {
            this.nextItem.renderer.release();
        }
        this.nextItem = null;
        if (this.currentItem.renderer instanceof TileManager != isPdfMode()) {
            this.currentItem.renderer.release();
            this.currentItem = new Item(createHolder());
        }
        // Identity check: only a different PageInfo object counts as a change of page.
        boolean changed = this.pageSet != page;
        this.pageSet = page;
        loadPage(this.currentItem.renderer, page);
        if (changed || flipped) {
            this.zoomScale = this.fitScale;
            this.offsetX = 0.0F;
            this.offsetY = 0.0F;
            updateFitScale();
        }
        onPageShown(page);
    }

    @Override
    PageHolder[] getHolders() {
        return new PageHolder[]{this.currentItem.renderer};
    }

    @Override
    PageHolder[] getIncomingHolders() {
        return this.nextItem != null && this.nextItem != this.currentItem ? new PageHolder[]{this.nextItem.renderer} : null;
    }

    @Override
    float getContentTop() {
        return getTopOffset(this.pageSet, this.displayMode);
    }

    /**
     * Space above a page shorter than the view, which centres it; none when fitted to the width.
     */
    float getTopOffset(PageInfo page, int mode) {
        if (page == null || page.rect == null || mode == DISPLAY_FIT_WIDTH) {
            return 0.0F;
        }
        // Example: view height 1000 with no padding and a page 400 high at zoom 2 leaves 200 free,
        // giving an offset of 100. A page taller than the view gives a negative value, which is
        // clamped to 0.
        float free = getHeight() - getPaddingTop() - getPaddingBottom() - page.rect.height * this.zoomScale;
        return Math.max(0.0F, free / 2.0F);
    }

    @Override
    float fitScaleFor(float width, float height, int viewWidth, int viewHeight) {
        // Side effect: every fit computation updates displayMode, which getTopOffset then reads.
        this.displayMode = viewWidth > viewHeight ? DISPLAY_FIT_WIDTH : DISPLAY_FIT_PAGE;
        // Landscape fits the width only. A 1200×800 view with a 600-wide page gives a scale of 2,
        // so the page may run past the bottom.
        return this.displayMode == DISPLAY_FIT_WIDTH ? viewWidth / width : super.fitScaleFor(width, height, viewWidth, viewHeight);
    }

    @Override
    boolean flipPage(boolean forward) {
        // Refuses with no current page or while a flip is in progress.
        if (this.pageSet == null || getIncomingHolders() != null) {
            return false;
        }
        PageInfo page = forward ? this.pageSet.getNext() : this.pageSet.getPrevious();
        if (page == null) {
            return false;
        }
        this.nextItem = new Item(createHolder());
        loadPage(this.nextItem.renderer, page);
        // In right-to-left reading a forward flip animates the other way.
        startFlip(getIncomingHolders(), forward != this.rightToLeft, new PageFlipAnimationListener(this));
        return true;
    }

    boolean onPageTap(PageRenderer renderer, float x, float y, boolean smartZoom, boolean insidePage) {
        // A tap with y above zero is never treated as inside the page.
        return tapPage(renderer, x, y, smartZoom, insidePage && y >= 0.0F);
    }

    /**
     * A double tap on a page that cannot zoom acts as a tap: the bars show or hide.
     */
    void onZoomUnavailable() {
        if (getListener() != null) {
            getListener().onContentTap();
        }
    }

    /**
     * Refuses when the item has no page. The callback is posted 250 ms later whether or not zoomAt
     * reports a zoom.
     */
    boolean zoom(Item item, float targetZoom, Animation.AnimationListener endListener, float screenX, float screenY, Runnable onZoomed) {
        if (item == null || item.renderer.page == null) {
            return false;
        }
        boolean zoomed = zoomAt(targetZoom, screenX, screenY, endListener);
        if (onZoomed != null) {
            postDelayed(onZoomed, 250L);
        }
        return zoomed;
    }
}
