/*
 * On click, starts the same Newsfeed toggle animation on the target view as the other animated
 * listeners. Instead of marking a tip as shown, it resets the stored hint counter to zero.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class AnimatedPageClickListener implements android.view.View.OnClickListener {
    final Newsfeed feed;
    final View target;
    final int index;
    final View anchor;

    @Override
    public final void onClick(View v) {
        target.startAnimation(Newsfeed.createToggleAnimation(feed, index, anchor, target));
        PressReaderApplication.instance.getSettings().setHintCounter(0);
    }

    AnimatedPageClickListener(Newsfeed newsfeed, View view, int i, View view1) {
        feed = newsfeed;
        target = view;
        index = i;
        anchor = view1;
    }
}
