/*
 * Runs on the UI thread when the audio URL request timed out, showing an error dialog and
 * resetting the playback state, radio item and progress.
 */
package com.evsanor.pressreader.android;

import android.support.v7.app.AlertDialog;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ServerErrorDialogRunnable implements Runnable {
    final AudioUrlFetchThread fetchThread;

    ServerErrorDialogRunnable(AudioUrlFetchThread audioUrlFetchThread) {
        this.fetchThread = audioUrlFetchThread;
    }

    @Override
    public final void run() {
        // A finishing activity gets neither the dialog nor the reset.
        if (!this.fetchThread.articleView.isFinishing()) {
            // One-shot dismissal flag shared with the OK handler.
            ValueHolder valueHolder = new ValueHolder(Boolean.valueOf(false));
            new AlertDialog.Builder(this.fetchThread.articleView).setTitle(R.string.error_dialog_title).setMessage(R.string.error_contacting_server_retry).setPositiveButton(R.string.btn_ok, new ServerErrorDialogClickListener(this, valueHolder)).show();
            this.fetchThread.articleView.playbackState = ArticleView.PlaybackState.STOPPED;
            this.fetchThread.articleView.radioMenuItem.setEnabled(true);
            this.fetchThread.articleView.setAudioProgressVisible(false);
        }
    }
}
