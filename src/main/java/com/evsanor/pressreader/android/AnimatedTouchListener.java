/*
 * Starts the Newsfeed toggle animation on the target view as soon as a finger touches down,
 * without waiting for a click.
 */
package com.evsanor.pressreader.android;

import android.view.MotionEvent;
import android.view.View;

final class AnimatedTouchListener implements android.view.View.OnTouchListener {
    final Newsfeed feed;
    final View target;
    final int index;
    final View anchor;

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        // Only ACTION_DOWN triggers the animation; move and up events pass through.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            target.startAnimation(Newsfeed.createToggleAnimation(feed, index, anchor, target));
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }

    AnimatedTouchListener(Newsfeed newsfeed, View view, int i, View view1) {
        feed = newsfeed;
        target = view;
        index = i;
        anchor = view1;
    }
}
