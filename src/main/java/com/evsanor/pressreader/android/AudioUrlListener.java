/*
 * Receives the audio URL text from the SAX response parse on the fetch thread. Unless the fetch
 * was interrupted or the screen is closing, it either reports that no stream exists or starts
 * preparing the media player.
 */
package com.evsanor.pressreader.android;

import android.net.Uri;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.AudioFocusHelper;

final class AudioUrlListener implements EndTextElementListener {
    final AudioUrlFetchThread fetchThread;

    AudioUrlListener(AudioUrlFetchThread fetchThread) {
        this.fetchThread = fetchThread;
    }

    @Override
    public final void end(String str) {
        // Checks the ArticleView's current audioUrlThread, which AudioStopListener interrupts.
        if (!this.fetchThread.articleView.audioUrlThread.isInterrupted() && !this.fetchThread.articleView.isFinishing()) {
            if (TextUtils.isEmpty(str)) {
                this.fetchThread.articleView.runOnUiThread(new NoStreamingDialogRunnable(this));
                return;
            }
            try {
                // Focus is requested before the player is reset and given the URL; prepareAsync
                // returns at once, so AudioReadyRunnable shows progress while preparation
                // continues.
                AudioFocusHelper.requestFocus(this.fetchThread.articleView, this.fetchThread.articleView.mediaPlayer, this.fetchThread.articleView);
                this.fetchThread.articleView.mediaPlayer.reset();
                this.fetchThread.articleView.mediaPlayer.setDataSource(PressReaderApplication.instance, Uri.parse(str));
                this.fetchThread.articleView.mediaPlayer.prepareAsync();
                this.fetchThread.articleView.runOnUiThread(new AudioReadyRunnable(this));
            } catch (Exception e) {
                // Any failure gives focus back and resets the player before the error runnable
                // restores the UI.
                AudioFocusHelper.abandonFocus(this.fetchThread.articleView);
                this.fetchThread.articleView.mediaPlayer.reset();
                this.fetchThread.articleView.runOnUiThread(new AudioPlaybackErrorRunnable(this));
            }
        }
    }
}
