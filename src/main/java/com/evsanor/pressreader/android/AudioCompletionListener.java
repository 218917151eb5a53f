/*
 * Returns the ArticleView's audio controls to their idle state when the media player reaches the
 * end of a stream.
 */
package com.evsanor.pressreader.android;

import android.media.MediaPlayer;

final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    final ArticleView articleView;

    AudioCompletionListener(ArticleView articleView) {
        this.articleView = articleView;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // reset puts the player back in its idle state so a later setDataSource can reuse it.
        mediaPlayer.reset();
        this.articleView.playbackState = ArticleView.PlaybackState.STOPPED;
        this.articleView.radioMenuItem.setIcon(R.drawable.i_radio_light).setEnabled(true);
        this.articleView.setAudioProgressVisible(false);
    }
}
