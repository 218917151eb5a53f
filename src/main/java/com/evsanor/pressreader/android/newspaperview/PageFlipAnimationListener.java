/*
 * When a page-flip animation ends, releases the outgoing page's renderer, promotes the next item
 * to current and tells the view that its page has changed.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.animation.Animation;

final class PageFlipAnimationListener implements Animation.AnimationListener {
    final SinglePageNewspaperView view;

    PageFlipAnimationListener(final SinglePageNewspaperView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // The release must happen before the swap, while currentItem still refers to the outgoing
        // page; the other order would release the renderer of the page now on screen.
        view.currentItem.renderer.release();
        view.currentItem = view.nextItem;
        view.setCurrentPage(view.currentItem.renderer.page);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
}
