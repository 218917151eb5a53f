package com.evsanor.pressreader.android;

import android.view.View;
import android.view.animation.Animation;

/**
* Hides the overlay view once its animation ends.
*/
final class FeedAnimationEndListener implements Animation.AnimationListener {
    final Newsfeed feed;

    FeedAnimationEndListener(Newsfeed newsfeed) {
        feed = newsfeed;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The overlay takes no layout space after the animation.
        feed.overlayView.setVisibility(View.GONE);
        // Runs only after the overlay is gone, so the callback sees it already hidden.
        Newsfeed.onOverlayHidden(feed);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
