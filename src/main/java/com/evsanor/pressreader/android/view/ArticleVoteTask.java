/*
 * Sends one article vote off the UI thread and applies the returned counts back on it. The
 * service, date, cid and article id all come from the shared control, and only the vote value is
 * passed to execute.
 */
package com.evsanor.pressreader.android.view;

import android.os.AsyncTask;

import com.evsanor.pressreader.android.core.ServiceApi;

final class ArticleVoteTask extends AsyncTask<Integer, Void, Integer[]> {

    final ArticleVoteControl control;

    ArticleVoteTask(ArticleVoteControl control)
    {
        this.control = control;
    }

    @Override
    protected final Integer[] doInBackground(Integer... parms)
    {
        // parms[0] is the vote value, so execute must be given at least one argument.
        return ServiceApi.voteArticle(
                control.cid,
                control.service,
                control.date,
                control.vote.articleId,
                parms[0].intValue());
    }

    @Override
    protected final void onPostExecute(Integer[] counts)
    {
        // A cancelled task or a null result leaves both the votes and the UI untouched.
        if (isCancelled() || counts == null)
        {
            return;
        } else
        {
            // Expects three counts in this order: user vote, likes, dislikes.
            control.updateVotes(control.vote, counts[0], counts[1], counts[2]);
            // These fields are set after updateVotes runs, so during that call the vote object
            // still holds the previous counts.
            control.vote.userVote = counts[0];
            control.vote.likeItVotes = counts[1];
            control.vote.hateItVotes = counts[2];
            return;
        }
    }
}
