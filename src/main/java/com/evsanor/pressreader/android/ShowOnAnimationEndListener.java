package com.evsanor.pressreader.android;

import android.view.View;
import android.view.animation.Animation;

/**
* Shows the view once the animation ends.
*/
final class ShowOnAnimationEndListener implements Animation.AnimationListener {
    final Newsfeed feed;
    final View view;

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The value 0 is View.VISIBLE; the view stays hidden until the animation finishes.
        view.setVisibility(0);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    ShowOnAnimationEndListener(Newsfeed newsfeed, View view1) {
        feed = newsfeed;
        view = view1;
    }
}
