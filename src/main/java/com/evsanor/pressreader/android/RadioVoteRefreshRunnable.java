/*
 * Re-applies the vote control's current vote, passing the user's vote and the like and hate counts
 * back to updateVotes. With no vote loaded, nothing is updated.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.ArticleVoteControl;

final class RadioVoteRefreshRunnable implements Runnable {
    final Radio radio;

    RadioVoteRefreshRunnable(Radio radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        ArticleVoteControl control = this.radio.voteControl;
        if (control.vote != null) {
            control.updateVotes(control.vote, control.vote.userVote, control.vote.likeItVotes, control.vote.hateItVotes);
        }
    }
}
