/*
 * Click handler for the down-vote button. It marks the down choice as selected, briefly pulses the
 * tapped view and then hands a vote of -1 to the shared vote control.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

final class ArticleVoteDownClickListener implements View.OnClickListener {
	final ArticleVoteControl control;

    ArticleVoteDownClickListener(ArticleVoteControl control) {
        this.control = control;
    }

    @Override
    public final void onClick(View v) {
        // Alpha 64 dims the up arrow, and 255 keeps the down arrow fully opaque.
        this.control.voteUp.setAlpha(64);
        this.control.voteDown.setAlpha(255);
        Animation animation = new ScaleAnimation(
                1, 1.3f,
                1, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // No fill-after is set, so the view snaps back to its normal size after the 250 ms pulse.
        animation.setDuration(250);
        v.startAnimation(animation);
        control.sendVote(-1);
    }
}
