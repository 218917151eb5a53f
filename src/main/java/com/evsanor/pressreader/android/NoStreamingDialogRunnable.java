/*
 * Runs on the UI thread when the service returned an empty audio URL. It tells the user that no
 * stream exists and returns the audio controls to idle.
 */
package com.evsanor.pressreader.android;

import android.support.v7.app.AlertDialog;

import com.evsanor.pressreader.android.core.ValueHolder;

final class NoStreamingDialogRunnable implements Runnable {
    final AudioUrlListener audioUrlListener;

    NoStreamingDialogRunnable(AudioUrlListener audioUrlListener) {
        this.audioUrlListener = audioUrlListener;
    }

    @Override
    public final void run() {
        // If the activity is finishing, neither the dialog nor the state reset happens.
        if (!this.audioUrlListener.fetchThread.articleView.isFinishing()) {
            // A fresh false flag for each dialog, shared with its click listener.
            ValueHolder valueHolder = new ValueHolder(Boolean.valueOf(false));
            new AlertDialog.Builder(this.audioUrlListener.fetchThread.articleView).setTitle(R.string.dlg_title_tip).setMessage(R.string.dlg_article_no_streaming).setPositiveButton(R.string.btn_ok, new NoStreamingDialogClickListener(this, valueHolder)).show();
            this.audioUrlListener.fetchThread.articleView.playbackState = ArticleView.PlaybackState.STOPPED;
            this.audioUrlListener.fetchThread.articleView.radioMenuItem.setEnabled(true);
            this.audioUrlListener.fetchThread.articleView.setAudioProgressVisible(false);
        }
    }
}
