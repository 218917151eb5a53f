package com.evsanor.pressreader.android;

/**
 * Runs after prepareAsync starts; the radio item stays disabled until playback completes or fails.
 */
final class AudioReadyRunnable implements Runnable {
    final AudioUrlListener audioUrlListener;

    AudioReadyRunnable(AudioUrlListener audioUrlListener) {
        this.audioUrlListener = audioUrlListener;
    }

    @Override
    public final void run() {
        this.audioUrlListener.fetchThread.articleView.radioMenuItem.setEnabled(false);
        this.audioUrlListener.fetchThread.articleView.setAudioProgressVisible(true);
    }
}
