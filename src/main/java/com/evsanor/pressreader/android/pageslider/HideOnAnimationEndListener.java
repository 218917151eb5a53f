package com.evsanor.pressreader.android.pageslider;

import android.animation.Animator;

final class HideOnAnimationEndListener implements Animator.AnimatorListener {
    final boolean hide;
    final boolean hideIndicator;
    final PageSliderView view;

    HideOnAnimationEndListener(PageSliderView view, boolean hide, boolean hideIndicator) {
        this.view = view;
        this.hide = hide;
        this.hideIndicator = hideIndicator;
    }

    public final void onAnimationStart(Animator animator) {
    }

    /**
     * Only the showing animation (hide false) resets the layout afterwards: it becomes transparent
     * and moves down by its own height, off the bottom.
     */
    public final void onAnimationEnd(Animator animator) {
        if (!hide) {
            view.pagesLayout.setAlpha(0.0f);
            view.pagesLayout.setTranslationY((float) view.pagesLayout.getMeasuredHeight());
            if (hideIndicator) {
                view.sectionLayout.setAlpha(0.0f);
            }
        }
    }

    public final void onAnimationCancel(Animator animator) {
    }

    public final void onAnimationRepeat(Animator animator) {
    }
}
