/*
 * Records an up vote: the up control gets alpha 255 and the down control drops to 64, the tapped
 * view pulses, and sendVote(1) is called.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;
import android.view.animation.ScaleAnimation;

final class VoteClickListener implements View.OnClickListener {
    VoteClickListener(ArticleVoteControl controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        this.controller.voteUp.setAlpha(255);
        this.controller.voteDown.setAlpha(64);
        // Scales to 130% around the view's centre (type 1 is relative to self, pivot 0.5) for 250
        // ms.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, 1, 0.5f, 1, 0.5f);
        animation.setDuration(250);
        view.startAnimation(animation);
        this.controller.sendVote(1);
    }

    final ArticleVoteControl controller;
}
