/*
 * On click, starts the toggle animation that Newsfeed builds for the target view. It then records
 * in the settings that the Newsfeed tip was shown, keyed by the Newsfeed class name.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class AnimatedClickListener implements android.view.View.OnClickListener {
    final Newsfeed feed;
    final View target;
    final int index;
    final View anchor;

    @Override
    public final void onClick(View v) {
        target.startAnimation(Newsfeed.createToggleAnimation(feed, index, anchor, target));
        PressReaderApplication.instance.getSettings().markTipShown(Newsfeed.class.getName());
    }

    AnimatedClickListener(Newsfeed newsfeed, View view, int i, View view1) {
        feed = newsfeed;
        target = view;
        index = i;
        anchor = view1;
    }
}
