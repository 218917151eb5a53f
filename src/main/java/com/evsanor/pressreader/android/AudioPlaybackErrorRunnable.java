/*
 * AudioUrlListener posts this to the UI thread when preparing the audio stream throws. It reports
 * the failure and puts the radio item and progress indicator back to idle.
 */
package com.evsanor.pressreader.android;

import android.widget.Toast;

import com.evsanor.pressreader.android.core.AudioFocusHelper;

final class AudioPlaybackErrorRunnable implements Runnable {
    final AudioUrlListener audioUrlListener;

    AudioPlaybackErrorRunnable(AudioUrlListener audioUrlListener) {
        this.audioUrlListener = audioUrlListener;
    }

    @Override
    public final void run() {
        // The toast is skipped while the activity is finishing or while a phone call is not idle;
        // the state reset below runs regardless.
        if (!this.audioUrlListener.fetchThread.articleView.isFinishing() && AudioFocusHelper.isCallIdle()) {
            Toast.makeText(this.audioUrlListener.fetchThread.articleView, this.audioUrlListener.fetchThread.articleView.getString(R.string.dlg_article_playback_error), Toast.LENGTH_SHORT).show();
        }
        this.audioUrlListener.fetchThread.articleView.playbackState = ArticleView.PlaybackState.STOPPED;
        this.audioUrlListener.fetchThread.articleView.radioMenuItem.setIcon(R.drawable.i_radio_light).setEnabled(true);
        this.audioUrlListener.fetchThread.articleView.setAudioProgressVisible(false);
    }
}
