package com.evsanor.pressreader.android.pageslider;

import android.animation.Animator;

final class HideOnAnimationEndListener implements Animator.AnimatorListener {
    final boolean visible;
    final boolean hideIndicator;
    final PageSliderView view;

    HideOnAnimationEndListener(PageSliderView view, boolean visible, boolean hideIndicator) {
        this.view = view;
        this.visible = visible;
        this.hideIndicator = hideIndicator;
    }

    public final void onAnimationStart(Animator animator) {
    }

    /**
     * Only the hiding animation (visible false) resets the layout afterwards: it becomes transparent
     * and moves down by its own height, off the bottom.
     */
    public final void onAnimationEnd(Animator animator) {
        if (!visible) {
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
