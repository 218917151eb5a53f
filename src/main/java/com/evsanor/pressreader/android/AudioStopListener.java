/*
 * Audio-focus callback that stops article audio on any call-state change, whatever the flag says.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.AudioFocusHelper;

final class AudioStopListener implements AudioFocusHelper.AudioFocusCallback {
    final ArticleView articleView;

    AudioStopListener(ArticleView articleView) {
        this.articleView = articleView;
    }

    @Override
    public final void onCallStateChanged(boolean z) {
        AudioFocusHelper.abandonFocus(articleView);
        // Only a player that is actually playing is stopped and reset, and the UI reset goes with
        // it.
        if (articleView.mediaPlayer.isPlaying()) {
            articleView.mediaPlayer.stop();
            articleView.mediaPlayer.reset();
            articleView.playbackState = ArticleView.PlaybackState.STOPPED;
            articleView.radioMenuItem.setIcon(R.drawable.i_radio_light).setEnabled(true);
            articleView.setAudioProgressVisible(false);
        }
        // An in-flight URL fetch is interrupted; AudioUrlListener checks for this before it starts
        // the player.
        if (articleView.audioUrlThread != null && articleView.audioUrlThread.isAlive()) {
            articleView.audioUrlThread.interrupt();
        }
    }
}
