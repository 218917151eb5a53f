/*
 * Slides a ListSlideController's list out once it sits idle, partly on screen. On run it cancels
 * the owner's pending hideRunnable on the shared main handler. It then reads the list's margins
 * and current animation to decide whether to call slideOut.
 */
package com.evsanor.pressreader.android.localstore;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.core.MainHandler;

final class AutoHideRunnable implements Runnable {
    final ListSlideController owner;

    AutoHideRunnable(ListSlideController listSlideController) {
        this.owner = listSlideController;
    }

    @Override
    public final void run() {
        MainHandler.initHandler();
        // The pending hide is cancelled before the check, so it cannot also fire after this run.
        MainHandler.handler.removeCallbacks(this.owner.hideRunnable);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.owner.listLayout.getLayoutParams();
        Animation animation = this.owner.listLayout.getAnimation();
        // slide out only while the list is partly shifted left and not animating
        if (layoutParams.leftMargin < 0 && layoutParams.leftMargin + layoutParams.width >= 0 && (animation == null || animation.hasEnded())) {
            this.owner.slideOut();
        }
    }
}
