package com.evsanor.pressreader.android;

/**
 * Runs after prepareAsync starts; the radio item stays disabled until the audio is prepared or fails.
 */
final class AudioReadyRunnable implements Runnable {
    final AudioUrlListener audioUrlListener;

    AudioReadyRunnable(AudioUrlListener audioUrlListener) {
        this.audioUrlListener = audioUrlListener;
    }

    @Override
    public final void run() {
        // The player may be prepared (playing) or stopped by Listen before this runs.
        if (this.audioUrlListener.fetchThread.articleView.playbackState != ArticleView.PlaybackState.PREPARING) {
            return;
        }
        this.audioUrlListener.fetchThread.articleView.radioMenuItem.setEnabled(false);
        this.audioUrlListener.fetchThread.articleView.setAudioProgressVisible(true);
    }
}
