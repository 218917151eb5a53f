/*
 * Quiet counterpart of the timeout dialog for other audio fetch errors: it only returns the
 * playback state, radio item and progress to idle, even while the activity is finishing.
 */
package com.evsanor.pressreader.android;

final class ServerErrorResetRunnable implements Runnable {
    final AudioUrlFetchThread fetchThread;

    ServerErrorResetRunnable(AudioUrlFetchThread audioUrlFetchThread) {
        this.fetchThread = audioUrlFetchThread;
    }

    @Override
    public final void run() {
        this.fetchThread.articleView.playbackState = ArticleView.PlaybackState.STOPPED;
        this.fetchThread.articleView.radioMenuItem.setEnabled(true);
        this.fetchThread.articleView.setAudioProgressVisible(false);
    }
}
