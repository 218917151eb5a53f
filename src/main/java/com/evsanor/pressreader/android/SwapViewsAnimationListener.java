package com.evsanor.pressreader.android;

import android.view.View;
import android.view.animation.Animation;

/**
* Hides the first view when the animation starts and the second one when it ends.
*/
final class SwapViewsAnimationListener implements Animation.AnimationListener {
    final Newsfeed feed;
    final View startView;
    final View endView;

    @Override
    public final void onAnimationEnd(Animation animation) {
        endView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // The first view hides at the start, the second at the end.
        startView.setVisibility(View.GONE);
    }

    SwapViewsAnimationListener(Newsfeed newsfeed, View view, View view1) {
        feed = newsfeed;
        startView = view;
        endView = view1;
    }
}
