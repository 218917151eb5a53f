/*
 * Finishes a double-page flip: when the animation ends, the view's current spread is released and
 * replaced by the next one, and the view's current page is set from the new spread. Right-to-left
 * reading prefers the spread's right page and left-to-right prefers the left page. Each falls back
 * to the other side when that slot has no page.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.animation.Animation;

final class PageFlipAnimationListener2 implements Animation.AnimationListener {
    final DoublePageNewspaperView view;

    PageFlipAnimationListener2(DoublePageNewspaperView doublePageNewspaperView) {
        this.view = doublePageNewspaperView;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        // The release must come before the reassignment, because afterwards the old spread is no
        // longer reachable from the view.
        this.view.currentSpread.release();
        this.view.currentSpread = this.view.nextSpread;
        if (this.view.isRightToLeft()) {
            this.view.setCurrentPage(this.view.currentSpread.rightPage.page != null ? this.view.currentSpread.rightPage.page : this.view.currentSpread.leftPage.page);
        } else {
            this.view.setCurrentPage(this.view.currentSpread.leftPage.page != null ? this.view.currentSpread.leftPage.page : this.view.currentSpread.rightPage.page);
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }
}
