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
        // The view stays hidden until the animation finishes.
        view.setVisibility(View.VISIBLE);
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
